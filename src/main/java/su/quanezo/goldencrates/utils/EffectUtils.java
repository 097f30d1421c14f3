/*
 * Plays particle effects at crate locations, allowing one timed effect per location at a time.
 * play() records the location for timed types and starts the effect. Each MyEffect subclass
 * schedules itself on an asynchronous timer. MyEffect.run() passes doStep a step counter from 1 to
 * its duration, then cancels and frees the location. Firework and simple effects fire once and are
 * never recorded.
 */
package su.quanezo.goldencrates.utils;

import com.google.common.collect.Sets;

import java.util.Random;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import su.jupiter44.jcore.utils.JUtils;
import su.jupiter44.jcore.utils.RandUT;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.CrateEffect;
import su.quanezo.goldencrates.manager.types.SEffectType;

public class EffectUtils {
	
	/**
	 * Locations with a running effect. A second play() at an equal location is ignored until
	 * MyEffect.run() removes it, on its async timer, hence a concurrent set.
	 */
	private static Set<Location> currentTasks = Sets.newConcurrentHashSet();
	
	public static void play(SEffectType type, CrateEffect ce, Location loc) {
		if (currentTasks.contains(loc)) return;
		// Only timed effects are tracked, since NONE and the one-shot types have no run() that
		// would remove the location again.
		if (type != SEffectType.NONE && type != SEffectType.SIMPLE && type != SEffectType.FIREWORK) {
			currentTasks.add(loc);
		}
		
		switch(type) {
			case HELIX: 		new Helix(loc, ce).start(); 		break;
			case PULSAR: 		new Pulsar(loc).start();			break;
			case ERUPTION: 		new Eruption(loc).start(); 			break;
			case BEACON: 		new Beacon(loc, ce).start(); 			break;
			case FIREWORK: 		RandUT.spawnRandomFirework(loc); 	break;
			case SIMPLE: 		JUtils.playEffect(ce.getEffect(), loc, 0.3f, 0.5f, 0.3f, 0.1f, 50); break;
			default: 			break;
		}
	}
	
	public static class Beacon extends MyEffect {
		
		private CrateEffect ce;

		public Beacon(Location loc, CrateEffect ce) {
			super(loc);
			this.ce = ce;
		}

		@Override
		public void start() {
            // Steps every 3 ticks for 40 steps, about 120 ticks, with a one-time burst one block
            // above the location at start.
            this.runTaskTimerAsynchronously(plugin, 0, 3);
            JUtils.playEffect(ce.getEffect(), loc.clone().add(0, 1, 0), 0.3f, 1, 0.3f, 1, 12);
            JUtils.playEffect("FIREWORKS_SPARK", loc.clone().add(0, 1, 0), 0.5f, 1, 0.5f, 0.5f, 5);
		}

		@Override
		public void doStep(int i) {
            // The angle turns 2π/7 per step, and each step draws a column of up to 25 points with
            // y from i down to i-24, scaled by 0.75; at i = 30 that is y from 30 down to 6.
            double phi = 2 * Math.PI / 7 * i;
            for (int y = i; y > Math.max(0, i - 25); y --) {
                JUtils.playEffect(ce.getEffect(), JUtils.getPointOnCircle(loc, phi, 0.55, y * 0.75), 0, 0.15f, 0, 0, 4);
            }
		}

		@Override
		public int getDuration() {
			return 40;
		}
	}
	
	public static class Eruption extends MyEffect {
		
		Vector[] shots = new Vector[4];
		
        public Eruption(Location loc) {
        	super(loc);
    		
    		Random random = new Random();
    		for (int i = 0; i < 4; i++) {
    			// Each shot gets x and z in [-1, 1) and y in [0.4, 0.9), so all four rise while
    			// spreading sideways.
    			shots[i] = new Vector(random.nextDouble() * 2 - 1, random.nextDouble() * 0.5 + 0.4, random.nextDouble() * 2 - 1);
    		}
        }
        
        @Override
        public void start() {
        	this.runTaskTimerAsynchronously(plugin, 0, 2);
        }
        
        @Override
        public int getDuration() {
        	return 30;
        }
        
        @Override
        public void doStep(int i) {
            // Points move 0.3 of each shot vector per step, reaching 9 times the vector at step
            // 30.
            double step = i * 0.3;
            for (Vector v : shots) {
                Location location = loc.clone().add(v.clone().multiply(step));
                JUtils.playEffect("DRIP_LAVA", location, 0, 0, 0, 0, 1);
                JUtils.playEffect("FLAME", location, 0, 0, 0, 0, 1);
                // run() still calls doStep on the step that cancels the task, so this final burst
                // does play.
                if (i == getDuration()) {
                    JUtils.playEffect("FIREWORKS_SPARK", location, 0, 0, 0, 0.15f, 15);
                }
            }
        }
    }
	
	public static class Helix extends MyEffect {
		
		private CrateEffect ce;

		public Helix(Location loc, CrateEffect ce) {
			super(loc);
			this.ce = ce;
		}

		@Override
		public void start() {
            this.runTaskTimerAsynchronously(plugin, 0, 1);
		}

		@Override
		public void doStep(int i) {
            // Theta advances π/10 per step, a full turn every 20 steps; height climbs 0.1 per step
            // and wraps below 2.5; the second point sits opposite the first.
            double theta = Math.PI / 10 * i;
            double y = (i * 0.1) % 2.5;
            double radius = 0.45;
            Location loc1 = JUtils.getPointOnCircle(loc, true, theta, radius, y);
            Location loc2 = JUtils.getPointOnCircle(loc, true, theta - Math.PI, radius, y);
            JUtils.playEffect(ce.getEffect(), loc1, 0, 0, 0, 0, 1);
            JUtils.playEffect(ce.getEffect(), loc2, 0, 0, 0, 0, 1);
		}

		@Override
		public int getDuration() {
			return 72;
		}
	}
	
	public static abstract class MyEffect extends BukkitRunnable {
		protected GoldenCrates plugin;
		protected Location loc;
		protected int duration;
		/**
		 * run() increments this before use, so doStep sees 1 through duration.
		 */
		private int i = 0;
		
        public MyEffect(Location target) {
            plugin = GoldenCrates.getInstance();
            loc = target;
            // Read once here; each subclass returns a constant.
            duration = getDuration();
        }
        
        public abstract void start();
        
        public void run() {
			if (++i == duration) {
				this.cancel();
				currentTasks.remove(loc);
			}
			doStep(i);
        }
        
        public abstract int getDuration();
        public abstract void doStep(int i);
    }
	
	public static class Pulsar extends MyEffect {

		public Pulsar(Location loc) {
			super(loc);
		}

		@Override
		public void start() {
			this.runTaskTimerAsynchronously(plugin, 0, 2);
		}

		@Override
		public int getDuration() {
			return 40;
		}
		
		@Override
		public void doStep(int i) {
            // Radius starts at 0.65, grows 0.15 per step and wraps modulo 3 near step 17, e.g. 2.9
            // at step 16; about radius × 10 evenly spaced points are drawn, so radius 2.0 gives
            // 20.
            double radius = (0.5 + (i * 0.15)) % 3;
            for (int lp = 0; lp < (radius * 10); lp++) {
                double angle = lp * ((2 * Math.PI) / (radius * 10));
                JUtils.playEffect("CRIT", JUtils.getPointOnCircle(loc, false, angle, radius, 1), 0.1f, 0.1f, 0.1f, 0, 2);
                // The second particle only shows on steps 1 to 14.
                if (i < 15) {
                    JUtils.playEffect("CRIT_MAGIC", JUtils.getPointOnCircle(loc, false, angle, radius, 1), 0.1f, 0.1f, 0.1f, 0, 1);
                }
            }
			
		}
	}
}
