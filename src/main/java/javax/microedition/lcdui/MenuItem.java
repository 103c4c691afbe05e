/*
 * Command attached to a canvas, matched by GameCanvas.fireCommand on its id; an id of 2 binds it
 * to Back.
 */
package javax.microedition.lcdui;

public final class MenuItem
{
    public String label;
    public int id;
    private int priority;
    public int flags = 0;
    
    public MenuItem(String label, int id, int priority)
    {
        this.label = label;
        this.id = id;
        this.priority = 1;
    }
    
    @Override
    public final boolean equals(Object o) {
        if(o!=null && o instanceof MenuItem) 
        {
            MenuItem i = (MenuItem)o;
            // Labels compare by reference, and a null label never matches; priority is 1 for every
            // item.
            if(i.id == id && i.priority == priority && i.label != null && i.label == label) 
            {
                return true;
            }
        }
        return false;
    }
}
