// Stand-in for MagicIndicator's CommonNavigatorAdapter: supplies the tab titles and the indicator.
package indicatorapi;

import android.content.Context;

public abstract class IndicatorAdapter {

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
