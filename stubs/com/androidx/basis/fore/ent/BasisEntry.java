// Stand-in for the ad SDK's placement entry (com.androidx.basis): just the placement id.
package com.androidx.basis.fore.ent;

public class BasisEntry {
    public final String pid;

    public BasisEntry(String pid) {
        this.pid = pid;
    }
}
