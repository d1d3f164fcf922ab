// Stand-in for MagicIndicator's IPagerIndicator: the mark drawn under the tab titles.
package indicatorapi;

import android.graphics.Rect;

import java.util.List;

public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    // The bounds of each title, in the navigator's coordinates.
    void onPositionDataProvide(List<Rect> titleBounds);
}
