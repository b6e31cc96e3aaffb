/*
 * Maps attribute names to int resource IDs held in public static fields. They are not final, so
 * they are not compile-time constants and can be reassigned at run time.
 */
package app.resources2;

public abstract class AttrIds {

    /**
     * Code reads each ID through its field name, such as AttrIds.font.
     */
    public static int font = 0x7f0301bb;


    public static int fontProviderAuthority = 0x7f0301bd;


    public static int fontProviderCerts = 0x7f0301be;


    public static int fontProviderFetchStrategy = 0x7f0301bf;


    public static int fontProviderFetchTimeout = 0x7f0301c0;


    public static int fontProviderPackage = 0x7f0301c1;


    public static int fontProviderQuery = 0x7f0301c2;


    /**
     * The IDs are not all consecutive: fontProviderQuery is 0x7f0301c2 and fontStyle is
     * 0x7f0301c4. Each name must therefore be looked up on its own rather than reached by stepping
     * an offset.
     */
    public static int fontStyle = 0x7f0301c4;


    public static int fontVariationSettings = 0x7f0301c5;


    public static int fontWeight = 0x7f0301c6;


    public static int ttcIndex = 0x7f030426;



    public static int alpha = 0x7f030030;


    public static int coordinatorLayoutStyle = 0x7f03010d;


    public static int keylines = 0x7f03021e;



    public static int layout_anchor = 0x7f030228;


    public static int layout_anchorGravity = 0x7f030229;


    public static int layout_behavior = 0x7f03022a;


    public static int layout_dodgeInsetEdges = 0x7f030257;


    public static int layout_insetEdge = 0x7f030260;


    public static int layout_keyline = 0x7f030261;



    public static int statusBarBackground = 0x7f030373;

}
