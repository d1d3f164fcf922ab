package app.listener;

import java.util.List;

import app.almanac.LifeApp;

/**
 * Result of loading the life-service tools: the tools with their category names, or none.
 */
public interface LifeAppListener {

    void onLoaded(List<LifeApp> lifeApps, List<String> appTypes);

    void onEmpty();
}
