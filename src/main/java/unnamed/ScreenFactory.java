package unnamed;

public final class ScreenFactory {
   /**
    * The first screen, which boots the game.
    */
   public static final Screen create(GameCanvas canvas) {
      return new MainCanvas(canvas);
   }
}
