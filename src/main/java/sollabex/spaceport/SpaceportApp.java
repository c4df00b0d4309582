/*
 * Supplies the launch settings for the native engine: the entry page, application name and
 * analytics key and secret. SpaceportStartup.LoadSpaceport reads them through these overrides
 * because this class is a SpaceportActivity. It registers no plugins, shows an empty options menu
 * and sends the back button to a confirm-then-close step.
 */
package sollabex.spaceport;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class SpaceportApp extends SpaceportActivity {
  // Change these values in your application:
  @Override
  public String getEntryUrl() {
    return "http://demo.example/sdk4.0/pong.html";
  }

  @Override
  public String getApplicationName() {
    return "Spaceport App";
  }

  @Override
  public String getAnalyticsKey() {
    return "FAKE_ANALYTICS_KEY";
  }

  @Override
  public String getAnalyticsSecret() {
    return "FAKE_ANALYTICS_SECRET";
  }

  @Override
  public void registerPlugins(PluginLoader pluginLoader) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  //Remove all items from the menu
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Clearing the menu on every prepare call keeps it empty, even if a superclass or the system
    // adds items.
    menu.clear();
    return true;
  }
    
  //Handle any menu item selections
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returning false reports that no selection was handled here.
    return false;
  }

  @Override
  public void onBackPressed() {
    // Back presses go through confirmAndThenCloseGame instead of the default handling that
    // finishes the activity.
    confirmAndThenCloseGame();
  }
}
