package app.callbacks;

import o9.AppEventListener;

/** An {@link AppEventListener} that does nothing. */
public class NoOpListener implements AppEventListener {

  /**
   * Both callbacks ignore their event, so any value, null included, is accepted.
   */
  @Override
  public void onEventAdded(Event event) {
    // do nothing
  }

  @Override
  public void onEventRemoved(Event event) {
    // do nothing
  }
}
