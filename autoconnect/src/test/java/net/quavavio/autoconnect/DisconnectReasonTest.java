/*
 * Tests DisconnectReason, the classifier the reconnect and the disconnect screen rest on.
 * DisconnectReason.friendly turns a reason into the text the screen shows, and isBanOrPunishment
 * and isPacketDecodeFailure each report one kind of cause. Two private helpers wrap friendly so a
 * case can pass either a component or a plain string and compare only the text that comes back.
 * The cases cover four rules: punishment text passes through, the first matching cause picks the
 * hint, empty or generic reasons get a generic hint, and unrecognised reasons come back as sent.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;

import org.junit.jupiter.api.Test;

/** The disconnect classifier the reconnect and the disconnect screen rest on. */
class DisconnectReasonTest {
    /**
     * Unwraps the component that friendly returns into its plain string, so assertions compare
     * text only.
     */
    private static String friendly(class_2561 reason) {
        return DisconnectReason.friendly(reason).getString();
    }

    private static String friendly(String reason) {
        // Wraps a raw string in a literal component (class_2585), so string cases take the same
        // path as real components.
        return friendly(new class_2585(reason));
    }

    @Test
    void punishmentWinsOverEveryOtherCauseAndKeepsTheServersWords() {
        // The "Unable to connect to survival:" prefix is dropped and only the ban text is kept.
        // The second case still wins as a punishment although it also contains "Timed out".
        assertEquals("You are banned", friendly("Unable to connect to survival: You are banned"));
        assertEquals("Бан по IP. Причина: читы. Timed out", friendly("Бан по IP. Причина: читы. Timed out"));
        assertTrue(DisconnectReason.isBanOrPunishment("Кем: Admin"));
        // Both null and unrelated text read as no punishment, so a caller needs no null check
        // first.
        assertFalse(DisconnectReason.isBanOrPunishment(null));
        assertFalse(DisconnectReason.isBanOrPunishment("Connection refused"));
    }

    @Test
    void theFirstMatchingCauseInTheChainDecides() {
        // The reason holds both "refused" and "timed out" and gets the refused hint, so the order
        // in which causes are checked decides the result.
        assertTrue(friendly("Connection refused: getsockopt; timed out").startsWith("Сервер сейчас недоступен."));
        assertTrue(friendly("Read timed out").startsWith("Сервер не ответил вовремя."));
        assertTrue(friendly("Internal Exception: io.netty.handler.codec.DecoderException: bad")
            .startsWith("Соединение оборвалось при чтении пакета."));
        assertTrue(friendly("Logging in too fast").startsWith("Слишком частые попытки входа."));
        assertTrue(friendly("Unable to connect to survival: no server").startsWith("Игровой режим сейчас недоступен."));
        // class_2588 is a translatable component, so its key is matched rather than any rendered
        // English text.
        assertTrue(friendly(new class_2588("disconnect.endOfStream")).startsWith("Соединение с QUAVAVIO прервано."));
        assertTrue(friendly("Internal Exception: java.io.IOException: broken").startsWith("Произошла ошибка соединения."));
    }

    @Test
    void genericReasonsGetTheGenericHintAndUnknownOnesStayAsSent() {
        String generic = "Соединение с сервером оборвалось без подробной причины.";
        assertTrue(friendly(new class_2588("multiplayer.disconnect.generic")).startsWith(generic));
        // An empty reason, a whitespace-padded "Disconnected" and a name followed only by a dash
        // all count as carrying no reason.
        assertTrue(friendly("").startsWith(generic));
        assertTrue(friendly(" Disconnected \n").startsWith(generic));
        assertTrue(friendly("QuavaVio — ").startsWith(generic));
        // The cast selects the component overload, so a null reason also gets the generic hint.
        assertTrue(friendly((class_2561) null).startsWith(generic));
        // Text that matches no known cause is returned exactly as the server sent it.
        assertEquals("Kicked for spamming", friendly("Kicked for spamming"));
    }

    @Test
    void theLaunchersOwnMessageIsShownAsIsAndOtherDirectJoinsGetTheLauncherText() {
        // A message that already names the launcher is returned untouched, while the bare
        // "only-allow launcher" marker gets the full explanation.
        String own = "Прямой вход закрыт: quavavio.net/launcher";
        assertEquals(own, friendly(own));
        assertTrue(friendly("only-allow launcher").contains("Прямой вход по IP отключён."));
    }

    @Test
    void decodeFailuresAreRecognisedByExceptionNameOrFrameLength() {
        // A failure is recognised either by a named decode exception or by the frame-length
        // message; an encoder failure is not counted.
        assertTrue(DisconnectReason.isPacketDecodeFailure("io.netty.handler.codec.CorruptedFrameException: length wider than 21-bit"));
        assertTrue(DisconnectReason.isPacketDecodeFailure("java.util.zip.DataFormatException"));
        assertFalse(DisconnectReason.isPacketDecodeFailure("EncoderException"));
    }
}
