// Stand-in for the ad and traffic SDK's switch board (com.androidx.basis). The real SDK reads its
// switches from its server; here they are plain static values, off by default, that a run can set.
package com.androidx.basis;

import android.content.Context;

import com.androidx.basis.fore.ent.BasisEntry;

import java.util.HashSet;
import java.util.Set;

public class BasisTask {
    public static final String BASIS_ONE = "basis_one";

    private static boolean totalWOnoff;
    private static boolean insideLOnoff;
    private static boolean inOpen;
    private static int luckGGSSource;
    private static final Set<Integer> TASKS = new HashSet<>();

    public static void setSwitches(boolean totalW, boolean insideL) {
        totalWOnoff = totalW;
        insideLOnoff = insideL;
    }

    public static void setTask(int task, boolean on) {
        if (on) TASKS.add(task); else TASKS.remove(task);
    }

    public static void setInOpen(boolean open) {
        inOpen = open;
    }

    public static boolean isTotalWOnoff() {
        return totalWOnoff;
    }

    public static boolean isInsideLOnoff() {
        return insideLOnoff;
    }

    public static boolean isInOpen(Context context) {
        return inOpen;
    }

    /** Whether the numbered task is switched on. */
    public static boolean exeTaskEventResultBoolen(Context context, int task) {
        return TASKS.contains(task);
    }

    public static int getLuckGGSSource() {
        return luckGGSSource;
    }

    public static BasisEntry getBasisEntryByPID(String pid) {
        return new BasisEntry(pid);
    }

    /** The real SDK decrypts its ids here; the stand-in decodes nothing and hands the id back. */
    public static String decryption(String value) {
        return value;
    }
}
