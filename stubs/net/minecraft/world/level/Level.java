// Stand-in for Minecraft's Level (a world): only its type is used here.
package net.minecraft.world.level;

public class Level {
}
