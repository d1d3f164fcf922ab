package points;

import android.content.Context;

import com.taltedex.alarmcolck.task.TaskPreferences;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The account's points standing as the points server last sent it (level, the sign-in reward and
 * its video multiple, whether the video reward is offered) and today's sign-in state.
 */
public class PointsCalculator {

    private final AccountInfo account;
    private final TaskPreferences taskPreferences;

    public PointsCalculator(Context context) {
        account = new AccountManager(context).getAccountInfo();
        taskPreferences = new TaskPreferences(context);
    }

    /** 1 when today's sign-in is done, 0 otherwise. */
    public int getSignState() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return today.equals(taskPreferences.getLastSignInDate()) ? 1 : 0;
    }

    public boolean isVideoRewardOn() {
        return account.isVideoRewardOn();
    }

    public int getLevel() {
        return account.getLevel();
    }

    public int getBasePoints() {
        return account.getBasePoints();
    }

    public int getMultiplePercent() {
        return account.getMultiplePercent();
    }
}
