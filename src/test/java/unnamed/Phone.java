package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, as the emulator loads it (from target/classes,
 * with the JAD's properties), and reaches its objects by reflection: the game's classes live in
 * the emulator's MIDlet class loader, not in the test's.
 */
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
   private static ClassLoader loader;

   private Phone() {
   }

   /** Starts the MIDlet and waits for its first screen, the sound question. */
   static void boot() {
      Headless.main(new String[]{"--rms", "memory", "--device", "org/microemu/device/large/device.xml",
         "--appclasspath", "target/classes", "--appclasspath", "target/test-classes",
         "--propertiesjad", "target/match3.jad", "ru.lanvetia.general.MIDlet"});
      loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
      waitFor(15, 30000);
   }

   /** Boots and answers the sound question with Yes. */
   static void bootToMainMenu() {
      boot();
      pressAndWait(SOFT_LEFT, 0);
   }

   /** The MainCanvas. */
   static Object app() {
      return get(menu(), "app");
   }

   static Object menu() {
      return get("MainCanvas", "menu");
   }

   static Object game() {
      return get("MainCanvas", "game");
   }

   static int state() {
      return ((Number)get("MainCanvas", "state")).intValue();
   }

   /** The menu screen shown, or -1 while the play screen is. */
   static int screen() {
      return state() == 7 ? ((Integer)get(menu(), "cursor")).intValue() : -1;
   }

   /** The music players, one a track; null while a track is not loaded. */
   static Object[] players() {
      return (Object[])get(get("MainCanvas", "soundPlayer"), "players");
   }

   /** The music player of a track, or null while it is not loaded. */
   static Object player(int track) {
      return players()[track];
   }

   static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   static Displayable current() {
      return display().getCurrent();
   }

   /**
    * A key pressed and released, as the phone delivers it, then a few frames. The release goes to
    * the same display, even if the press has closed the MIDlet.
    */
   static void press(int key) {
      DisplayAccess display = display();
      display.keyPressed(key);
      sleep(60);
      display.keyReleased(key);
      sleep(200);
   }

   /** A key, then the menu screen it leads to (-1: the play screen). */
   static void pressAndWait(int key, int screen) {
      press(key);
      waitFor(screen, 3000);
   }

   static void press(int key, int times) {
      for(int i = 0; i < times; ++i) {
         press(key);
      }
   }

   /** Waits until the menu shows `screen` (-1: the play screen). */
   static void waitFor(int screen, long ms) {
      long end = System.currentTimeMillis() + ms;
      while(System.currentTimeMillis() < end) {
         if (get("MainCanvas", "menu") != null && screen() == screen) {
            sleep(120);
            return;
         }
         sleep(20);
      }
      fail("screen " + screen + " not shown; state " + state() + ", screen " + screen());
   }

   /** Highlights entry `index` of the menu screen shown and selects it. */
   static void choose(int index) {
      int screen = screen();
      int[] selected = (int[])get(menu(), "selectedIndex");
      for(int i = 0; i < 20 && selected[screen] != index; ++i) {
         press(selected[screen] < index ? DOWN : UP);
      }
      press(FIRE);
   }

   static void chooseAndWait(int index, int screen) {
      choose(index);
      waitFor(screen, 3000);
   }

   /**
    * Goes to the main menu: from play through the pause menu, then as a menu's own action does,
    * queued for the game thread's next update.
    */
   static void mainMenu() {
      for(int i = 0; i < 20 && state() == 8; ++i) {
         press(SOFT_RIGHT);
      }
      call(menu(), "startScroll", 0, 0);
      waitFor(0, 3000);
   }

   static Class type(String name) {
      try {
         return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader);
      } catch (ClassNotFoundException e) {
         throw new AssertionError(e);
      }
   }

   private static Field field(Class type, String name) {
      for(Class c = type; c != null; c = c.getSuperclass()) {
         try {
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            return field;
         } catch (NoSuchFieldException e) {
         }
      }
      throw new AssertionError("no field " + name + " in " + type);
   }

   /** A field of an object, or a static field when target is a class name. */
   static Object get(Object target, String name) {
      try {
         return target instanceof String ? field(type((String)target), name).get(null) : field(target.getClass(), name).get(target);
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
   }

   static void set(Object target, String name, Object value) {
      try {
         if (target instanceof String) {
            field(type((String)target), name).set(null, value);
         } else {
            field(target.getClass(), name).set(target, value);
         }
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
   }

   /** A method of an object, or a static one when target is a class name, picked by name and arity. */
   static Object call(Object target, String name, Object... args) {
      Class type = target instanceof String ? type((String)target) : target.getClass();
      for(Class c = type; c != null; c = c.getSuperclass()) {
         Method[] methods = c.getDeclaredMethods();
         for(int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
               try {
                  methods[i].setAccessible(true);
                  return methods[i].invoke(target instanceof String ? null : target, args);
               } catch (Exception e) {
                  throw new AssertionError(e.getCause() != null ? e.getCause() : e);
               }
            }
         }
      }
      throw new AssertionError("no method " + name + " in " + type);
   }

   static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
      }
   }
}
