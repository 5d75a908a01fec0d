// Stand-in for the hidden-string holder that AppWgBroadcastReceiver imports: present so the code
// compiles. The real class decodes an obfuscated string; this one decodes nothing and holds none.
package ud310ubcc0ubcc0ud310uc0c8.ud310ubca0ubcc0uc0c8ubca0.ubca0ubca0uc0c8ubca0ud310ubcc0ud310ud310;

public class ubca0ubca0uc0c8ubca0ud310ubcc0ud310ud310 {
    public static String 베베새베판변판판() {
        return null;
    }
}
