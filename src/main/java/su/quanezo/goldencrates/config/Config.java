/*
 * Reads the storage settings of config.yml once into public fields, so an edit to the file takes
 * effect only through a new Config.
 */
package su.quanezo.goldencrates.config;

import su.jupiter44.jcore.cfg.JYML;
import su.quanezo.goldencrates.data.DataType;

/**
 * Settings from config.yml in the data folder.
 */
public class Config {
	
	public DataType storage;
	public int data_save;
	public boolean ms_purge;
	public int ms_purge_days;
	public String mysql_host;
	public int mysql_port;
	public String mysql_base;
	public String mysql_user;
	public String mysql_pass;
	
	public Config(JYML cfg) {
		// The type is upper-cased before DataType.valueOf, so mysql matches MYSQL; a name that
		// matches no DataType throws IllegalArgumentException and stops loading.
		this.storage = DataType.valueOf(cfg.getString("storage.type").toUpperCase());
		this.data_save = cfg.getInt("storage.save-interval");
		this.ms_purge = cfg.getBoolean("storage.purge.enabled");
		this.ms_purge_days = cfg.getInt("storage.purge.days");
		this.mysql_host = cfg.getString("storage.mysql.host");
		this.mysql_port = cfg.getInt("storage.mysql.port");
		this.mysql_base = cfg.getString("storage.mysql.database");
		this.mysql_user = cfg.getString("storage.mysql.username");
		this.mysql_pass = cfg.getString("storage.mysql.password");
	}
}
