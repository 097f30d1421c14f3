/*
 * Runs the user manager's autosave each time this task fires. The configured data_save value times
 * 60 is passed to JTask for its timing.
 */
package su.quanezo.goldencrates.tasks;

import org.jetbrains.annotations.NotNull;

import su.fogus.core.tasks.JTask;
import su.quanezo.goldencrates.GoldenCrates;

public class SaveTask extends JTask<GoldenCrates> {

    public SaveTask(@NotNull GoldenCrates plugin) {
        super(plugin, plugin.cfg().data_save * 60, true);
    }

    @Override
    public void action()
    {
        plugin.getUserManager().autosave();
    }
}
