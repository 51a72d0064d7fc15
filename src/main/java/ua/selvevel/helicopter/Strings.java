/*
 * Fixed English UI labels held in mutable public static fields, so any code can read or replace
 * them at run time.
 */
package ua.selvevel.helicopter;

public class Strings {
    public static String appName = "Cave Copter";

    public static String gameOver = "Game Over";
    public static String pause = "Pause";

    public static String best = "Best";
    public static String distance = "Distance";
    public static String score = "Score";
    public static String kill = "Kill";
}
