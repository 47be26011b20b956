/*
 * Maps 1 to "default" and 2 to "min"; any other value throws NullPointerException.
 */
package de.lordetor.requests;

public final class StatsDetName {
    public static String getValue(int statsDet){
        switch (statsDet) {
            case 1:
                return "default";
            case 2:
                return "min";
        }
        throw new NullPointerException();
    }
}
