/*
 * Maps style names to int resource IDs in mutable public static fields that are read by name, as
 * in AttrIds.
 */
package app.resources2;

public abstract class StyleIds {

    public static int Widget_Compat_NotificationActionContainer = 0x7f100310;



    public static int Widget_Compat_NotificationActionText = 0x7f100311;








    public static int Widget_Support_CoordinatorLayout = 0x7f100421;


    public static int TextAppearance_Compat_Notification = 0x7f1001c5;


    public static int TextAppearance_Compat_Notification_Info = 0x7f1001c6;


    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1001c8;







    /**
     * The IDs here skip values, e.g. Notification_Line2 is 0x7f1001c8 and Notification_Time
     * 0x7f1001cb, so no offset arithmetic applies.
     */
    public static int TextAppearance_Compat_Notification_Time = 0x7f1001cb;






    public static int TextAppearance_Compat_Notification_Title = 0x7f1001cd;


}
