package unnamed;

public final class Init {
   /**
    * Frame descriptors name their image relative to /gfx.
    */
   public static final void initialize() {
      ImageFrame.setBasePath("/gfx");
   }
}
