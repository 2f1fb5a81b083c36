package app.strings;

public interface Listener {
  void onEvent(int event, Object arg);
}
