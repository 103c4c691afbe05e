/*
 * Chooser whose red, green and blue sizes are reset to 5, 6 and 5.
 */
package javax.microedition.lcdui;

final class ConfigChooser extends ComponentSizeChooser
{
  public ConfigChooser(GameView view, boolean withDepthBuffer)
  {
    super(view, 4, 4, 4, 0, 16, 0);
    this.redSize = 5;
    this.greenSize = 6;
    this.blueSize = 5;
  }
}
