/*
 * Reads neoforge.mods.toml and stackpriority.mixins.json from the classpath and checks that the
 * mod id and mixin config are declared. It then joins the config's package with its first mixin
 * entry and requires that name to load as TomStorageTerminalBlockEntityMixin.
 */
package org.hp.stackpriority.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MixinConfigTest {
    private static String read(String name) throws IOException {
        try (InputStream in = MixinConfigTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void modDeclaresTheMixinConfigThatListsTheTerminalMixin() throws Exception {
        String mods = read("META-INF/neoforge.mods.toml");
        // These are plain substring checks, so the toml must use exactly this spacing and quoting.
        assertTrue(mods.contains("modId = \"stackpriority\""));
        assertTrue(mods.contains("config = \"stackpriority.mixins.json\""));

        JsonObject config = new JsonParser().parse(read("stackpriority.mixins.json")).getAsJsonObject();
        String mixin = config.get("package").getAsString() + "." + config.getAsJsonArray("mixins").get(0).getAsString();
        // Class.forName throws ClassNotFoundException when the joined name resolves to no class,
        // which fails the test.
        assertEquals(TomStorageTerminalBlockEntityMixin.class, Class.forName(mixin));
    }
}
