/**
 * The device renderer that GameCanvas.loadRenderer creates by name when the Nokia graphics API is
 * present.
 */
class Nokia7210 extends Hud {
}
