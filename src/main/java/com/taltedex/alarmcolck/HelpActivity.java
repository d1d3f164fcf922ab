/*
 * Shows a help screen with two four-column grids, one of phone brands and one of security apps,
 * where each entry carries an icon, a title and a key and is handed to HelpAdapter. onCreate
 * styles the status bar, inflates the layout and wires the back control. It then builds both lists
 * before creating the grids that read them. The on-screen back control and the system back key
 * both finish the activity with a custom transition, but each uses a different pair of animations.
 */
package com.taltedex.alarmcolck;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.adapter.HelpAdapter;

import common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {

	RecyclerView topRecycler;
	RecyclerView bottomRecycler;
	List<HelpItem> brandList;
	List<HelpItem> securityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setStatusBarStyle(this, Color.TRANSPARENT);
		setContentView(R.layout.help_layout);
		initBackButton();
    
    // initData must run before initRecyclerViews, because the adapters are built from brandList
    // and securityList, which stay null until initData fills them.
    initData();
    initRecyclerViews();
	}

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initRecyclerViews() {
    HelpAdapter adapter = new HelpAdapter(this,brandList);
    topRecycler = (RecyclerView)findViewById(R.id.recycler_view);
    topRecycler.setHasFixedSize(true);
    topRecycler.setNestedScrollingEnabled(false);
    // With a span count of 4 and no span lookup set, each item takes one cell, so the four brands
    // fill one row and the five security apps wrap to two rows (4 + 1).
    topRecycler.setLayoutManager(new GridLayoutManager(this,4));
    topRecycler.setAdapter(adapter);

    HelpAdapter securityAdapter = new HelpAdapter(this,securityList);
    bottomRecycler = (RecyclerView)findViewById(R.id.recycler_view1);
    bottomRecycler.setHasFixedSize(true);
    bottomRecycler.setNestedScrollingEnabled(false);
    bottomRecycler.setLayoutManager(new GridLayoutManager(this,4));
    bottomRecycler.setAdapter(securityAdapter);
  }

  private void initData() {
    brandList = new ArrayList<HelpItem>();
    HelpItem item = new HelpItem();
    item.setImageRes(R.drawable.vivo);
    item.setTitle("vivo");
    item.setKey("vivo");
    brandList.add(item);

    HelpItem item2 = new HelpItem();
    item2.setImageRes(R.drawable.oppo);
    item2.setTitle("oppo");
    item2.setKey("oppo");
    brandList.add(item2);

    HelpItem item3 = new HelpItem();
    item3.setImageRes(R.drawable.xiaomi);
    item3.setTitle("小米");
    item3.setKey("xiaomi");
    brandList.add(item3);

    HelpItem item4 = new HelpItem();
    item4.setImageRes(R.drawable.huawei);
    item4.setTitle("华为");
    item4.setKey("huawei");
    brandList.add(item4);

    securityList = new ArrayList<HelpItem>();
    HelpItem item5 = new HelpItem();
    item5.setImageRes(R.drawable.icon_360);
    // The embedded newline splits each security app title over two lines in its cell.
    item5.setTitle("360\n手机卫士");
    item5.setKey("t360");
    securityList.add(item5);

    HelpItem item6 = new HelpItem();
    item6.setImageRes(R.drawable.baidu);
    item6.setTitle("百度\n手机卫士");
    item6.setKey("baidu");
    securityList.add(item6);

    HelpItem item7 = new HelpItem();
    item7.setImageRes(R.drawable.leb);
    item7.setTitle("LBE\n安全大师");
    item7.setKey("lbe");
    securityList.add(item7);

    HelpItem item8 = new HelpItem();
    item8.setImageRes(R.drawable.liebao);
    item8.setTitle("猎豹\n清理大师");
    item8.setKey("liebao");
    securityList.add(item8);

    HelpItem item9 = new HelpItem();
    item9.setImageRes(R.drawable.tx);
    item9.setTitle("腾讯\n手机管家");
    item9.setKey("tencent");
    securityList.add(item9);
  }

	private void initBackButton() {
		TextView back = (TextView)findViewById(R.id.help_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        finish();
				// Called right after finish so the out_anim and enter_anim pair applies to this
				// exit.
				overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
			}
		});
	}

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    // The system back key uses enter_activity and return_activity, not the pair used by the
    // on-screen back control.
    overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
  }

  /**
   * HelpItem is a non-static inner class, so each instance is tied to a HelpActivity, and its
   * fields stay null or 0 until their setters run.
   */
  public class HelpItem {
    String title;
    int imageRes;
    String key;

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public int getImageRes() {
      return imageRes;
    }

    public void setImageRes(int imageRes) {
      this.imageRes = imageRes;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}
