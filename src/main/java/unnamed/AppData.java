/*
 * Static lists read by index: entry i of each list describes one app. Readers must therefore stay
 * within the shortest list, as AppGridAdapter.getCount does.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The promo apps, one entry per app at the same index in each list. MainActivity replaces and
 * fills these from the stored feed.
 */
public class AppData {
    public static ArrayList<String> packageNames = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> bannerUrls = new ArrayList<String>();
    public static ArrayList<String> appDescriptions = new ArrayList<String>();
}
