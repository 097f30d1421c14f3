// Stand-in for the core library's YAML file class: only what the crates plug-in calls.
package su.jupiter44.jcore.cfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import su.jupiter44.jcore.gui.GUIItem;
import su.jupiter44.jcore.utils.JItem;

public class JYML {

	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();

	public JYML(File file) {
		this.file = file;
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				Object data = new Yaml().load(reader);
				if (data instanceof Map) {
					root = toStringKeys((Map<?, ?>) data);
				}
			} catch (IOException e) {
				throw new RuntimeException("Could not read " + file, e);
			}
		}
	}

	public static List<JYML> getFilesFolder(String path) {
		List<JYML> list = new ArrayList<>();
		File[] files = new File(path).listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
		for (File f : files) {
			if (f.isFile() && f.getName().endsWith(".yml")) {
				list.add(new JYML(f));
			}
		}
		return list;
	}

	public File getFile() {
		return file;
	}

	public Object get(String path) {
		if (path.isEmpty()) {
			return root;
		}
		Object current = root;
		for (String key : path.split("\\.")) {
			if (!(current instanceof Map)) {
				return null;
			}
			current = ((Map<?, ?>) current).get(key);
		}
		return current;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : String.valueOf(o);
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object o = get(path);
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				list.add(String.valueOf(e));
			}
		}
		return list;
	}

	public Set<String> getSection(String path) {
		Set<String> keys = new LinkedHashSet<>();
		Object o = get(path);
		if (o instanceof Map) {
			for (Object k : ((Map<?, ?>) o).keySet()) {
				keys.add(String.valueOf(k));
			}
		}
		return keys;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> current = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = current.get(keys[i]);
			if (!(next instanceof Map)) {
				if (value == null) {
					return;
				}
				next = new LinkedHashMap<String, Object>();
				current.put(keys[i], next);
			}
			current = (Map<String, Object>) next;
		}
		String last = keys[keys.length - 1];
		if (value == null) {
			current.remove(last);
		} else if (value instanceof ItemStack) {
			current.put(last, itemToMap((ItemStack) value));
		} else {
			current.put(last, value);
		}
	}

	public ItemStack getItemStack(String path) {
		Object o = get(path);
		if (!(o instanceof Map)) {
			return null;
		}
		Map<?, ?> map = (Map<?, ?>) o;
		Material m = Material.valueOf(String.valueOf(map.get("material")));
		Object amount = map.get("amount");
		ItemStack item = new ItemStack(m, amount instanceof Number ? ((Number) amount).intValue() : 1);
		Object name = map.get("name");
		Object lore = map.get("lore");
		if (name != null || lore instanceof List) {
			ItemMeta meta = item.getItemMeta();
			if (name != null) {
				meta.setDisplayName(String.valueOf(name));
			}
			if (lore instanceof List) {
				List<String> lines = new ArrayList<>();
				for (Object line : (List<?>) lore) {
					lines.add(String.valueOf(line));
				}
				meta.setLore(lines);
			}
			item.setItemMeta(meta);
		}
		return item;
	}

	public void save() {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + file, e);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public GUIItem getGUIItemFromSection(String path, Class<? extends Enum> type) {
		JItem builder = new JItem(Material.valueOf(getString(path + "material").toUpperCase()));
		String name = getString(path + "name");
		if (name != null) {
			builder.setName(name);
		}
		for (String line : getStringList(path + "lore")) {
			builder.addLore(line);
		}
		String typeName = getString(path + "type");
		Enum<?> e = typeName == null ? null : Enum.valueOf((Class) type, typeName.toUpperCase());
		return new GUIItem(e, builder.build(), getSlots(path + "slots"));
	}

	private int[] getSlots(String path) {
		Object o = get(path);
		List<Integer> slots = new ArrayList<>();
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				slots.add(Integer.parseInt(String.valueOf(e).trim()));
			}
		} else if (o != null) {
			for (String s : String.valueOf(o).split(",")) {
				if (!s.trim().isEmpty()) {
					slots.add(Integer.parseInt(s.trim()));
				}
			}
		}
		int[] result = new int[slots.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = slots.get(i);
		}
		return result;
	}

	private static Map<String, Object> itemToMap(ItemStack item) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("material", item.getType().name());
		map.put("amount", item.getAmount());
		if (item.hasItemMeta()) {
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName()) {
				map.put("name", meta.getDisplayName());
			}
			if (meta.hasLore()) {
				map.put("lore", new ArrayList<>(meta.getLore()));
			}
		}
		return map;
	}

	// YAML keys such as numbers are turned into strings so that dotted paths find them.
	private static Map<String, Object> toStringKeys(Map<?, ?> map) {
		Map<String, Object> result = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map) {
				value = toStringKeys((Map<?, ?>) value);
			}
			result.put(String.valueOf(entry.getKey()), value);
		}
		return result;
	}

}
