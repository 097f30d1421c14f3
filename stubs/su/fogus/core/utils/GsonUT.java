// Stand-in for the core library's shared Gson instance: only what the crates plug-in calls.
package su.fogus.core.utils;

import com.google.gson.Gson;

public class GsonUT {

	public static final Gson gson = new Gson();

}
