/*
 * Declares a single callback that receives an int event code and an untyped argument.
 */
package unnamed;

public interface Listener {
  void handleMessage(int event, Object arg);
}
