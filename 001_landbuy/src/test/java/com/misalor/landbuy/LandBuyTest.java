package com.misalor.landbuy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LandBuyTest extends PluginTest {

    @Test
    void startWritesConfigAndDataAndAnswersCommands() throws Exception {
        assertTrue(file("config.yml").contains("price-per-block: 1.25"));
        assertTrue(file("landdata.yml").isEmpty());
        String out = play("join ann", "ann /land", "op ann", "ann /lbadmin listall");
        assertTrue(out.contains("[ann] For help on how to use this command, run /land help."), out);
        assertTrue(out.contains("[ann] No lands have been registered yet."), out);
    }
}
