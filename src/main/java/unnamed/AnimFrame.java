package unnamed;

// Element type of StageData.regions (the sheet's animation frames). No code in any copy reads or fills
// these arrays (app/menu SpriteSheet.animations, app/strings SpriteSheet.anchors), so it has no members.
public final class AnimFrame {
}
