/*
 * Maps two layouts to their data-binding classes for the androidx data binding framework.
 * getDataBinder translates an R.layout id into a small internal constant, checks that the root
 * view's tag equals the expected "layout/<name>_0" string, and creates the matching binding.
 * getLayoutId performs the reverse lookup from tag to layout id, and convertBrIdToString turns
 * binding variable ids into names. collectDependencies adds the base adapters mapper so bindings
 * from that library are found as well.
 */
package com.taltedex.alarmcolck;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taltedex.alarmcolck.databinding.ActivityTaxExchangeFourBindingImpl;
import com.taltedex.alarmcolck.databinding.LifeActivityTaxExchangeFourBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, and the > 0
   * check below relies on that to mean a known layout.
   */
  private static final int LAYOUT_ACTIVITYTAXEXCHANGEFOUR = 1;

  private static final int LAYOUT_LIFEACTIVITYTAXEXCHANGEFOUR = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tax_exchange_four, LAYOUT_ACTIVITYTAXEXCHANGEFOUR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.life_activity_tax_exchange_four, LAYOUT_LIFEACTIVITYTAXEXCHANGEFOUR);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // An unknown layout returns null, a missing tag throws RuntimeException, and a tag that does
      // not match throws IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTAXEXCHANGEFOUR: {
          if ("layout/activity_tax_exchange_four_0".equals(tag)) {
            return new ActivityTaxExchangeFourBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tax_exchange_four is invalid. Received: " + tag);
        }
        case  LAYOUT_LIFEACTIVITYTAXEXCHANGEFOUR: {
          if ("layout/life_activity_tax_exchange_four_0".equals(tag)) {
            return new LifeActivityTaxExchangeFourBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for life_activity_tax_exchange_four is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout has a multi-root binding here. A known layout with a tagged first view still
    // returns null, and only a missing tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null or unknown tag yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 11 return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Id 0 is the "_all" entry; ids 1 to 11 name the binding variables.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(2, "data");
      sKeys.put(3, "edit1");
      sKeys.put(4, "edit2");
      sKeys.put(5, "edit3");
      sKeys.put(6, "title1");
      sKeys.put(7, "title2");
      sKeys.put(8, "title3");
      sKeys.put(9, "title4");
      sKeys.put(10, "title5");
      sKeys.put(11, "title6");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_tax_exchange_four_0", R.layout.activity_tax_exchange_four);
      sKeys.put("layout/life_activity_tax_exchange_four_0", R.layout.life_activity_tax_exchange_four);
    }
  }
}
