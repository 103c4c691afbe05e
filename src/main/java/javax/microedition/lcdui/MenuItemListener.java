/*
 * Gets the item GameCanvas fires for a first Back or Menu press.
 */
package javax.microedition.lcdui;

public interface MenuItemListener
{
    void onMenuItem(MenuItem item);
}
