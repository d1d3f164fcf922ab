/*
 * Mutable setting record: a name, an off-by-default flag and three text slots that start empty.
 */
package app.alarm;

/**
 * 配置项。
 */
public class ConfigItem {
    public String name;
    public boolean enabled = false;
    public String extra1 = "";
    public String extra2 = "";
    public String extra3 = "";
}
