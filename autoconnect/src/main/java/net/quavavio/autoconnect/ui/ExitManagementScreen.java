/*
 * Shows a centred menu for reconnecting to the server, restarting the game or quitting. Restart
 * writes a choice.json request into the bridge directory named by the quavavio.updateBridge
 * system property, then quits to the launcher after a short delay. The restart button is enabled
 * only when that directory holds a can-restart file, and the check runs again on click.
 */
package net.quavavio.autoconnect.ui;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.HubReconnect;
import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/** Exit control: reconnect to the server, restart the game through the
 *  launcher bridge, or quit. The restart button is inactive when the game
 *  was not started by a bridge that allows restarting. */
public final class ExitManagementScreen extends class_437 {
	private final class_437 parent;

	public ExitManagementScreen(class_437 parent) {
		super(new class_2585("Управление выходом"));
		this.parent = parent;
	}

	/**
	 * Returns null when the property is empty or can-restart is absent, so both callers treat null
	 * as restart unavailable.
	 */
	private static Path restartBridge() {
		String path = System.getProperty("quavavio.updateBridge", "");
		return !path.isEmpty() && Files.exists(Paths.get(path, "can-restart"))
				? Paths.get(path) : null;
	}

	@Override
	protected void method_25426() {
		int width = Math.min(220, field_22789 - 32), x = (field_22789 - width) / 2;
		int y = field_22790 / 2 - 38;
		method_25411(new class_4185(x, y, width, 20,
				new class_2585("Переподключиться к серверу"), button -> {
			// Automatic reconnect is stopped before the manual connect; method_8525 runs only when
			// field_1687 is non-null, and method_18096 runs with this screen before connecting.
			HubReconnect.stopAutoReconnect();
			if (field_22787.field_1687 != null) field_22787.field_1687.method_8525();
			field_22787.method_18096(this);
			HubReconnect.connectNow(field_22787, this);
		}));
		class_4185 restart = method_25411(new class_4185(x, y + 25, width, 20,
				new class_2585("Перезапустить игру"), button -> {
			Path bridge = restartBridge();
			if (bridge == null) return;
			try {
				Files.write(bridge.resolve("choice.json"),
						"{\"action\":\"restart\",\"version\":\"\"}".getBytes(
								StandardCharsets.UTF_8));
			} catch (IOException exception) {
				button.method_25355(new class_2585("Не получилось, выйди вручную"));
				return;
			}
			// Disabling the button blocks a second write. The 1.2 s wait runs on its own thread,
			// and the quit is posted back through execute.
			button.field_22763 = false;
			new Thread(() -> {
				try {
					Thread.sleep(1_200);
				} catch (InterruptedException ignored) {
				}
				field_22787.execute(() -> HubReconnect.quitToLauncher(field_22787));
			}, "QuavaVio restart").start();
		}));
		restart.field_22763 = restartBridge() != null;
		method_25411(new class_4185(x, y + 50, width, 20,
				new class_2585("Выйти из игры"), button ->
				HubReconnect.quitToLauncher(field_22787)));
	}

	@Override
	public void method_25419() {
		// Closing returns to the parent only when field_1687 is non-null; otherwise the screen
		// stays open.
		if (field_22787.field_1687 != null) field_22787.method_1507(parent);
	}

	@Override
	public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
		ClientTheme.screenBackground(matrices, field_22789, field_22790);
		// The panel is at most 246 px wide (10 px narrower than the screen), 133 px tall, and
		// roughly centred on the buttons.
		int w = Math.min(246, field_22789 - 10) / 2;
		int h = 133, top = field_22790 / 2 - 65;
		ClientTheme.panel(matrices, field_22789 / 2 - w, top, w * 2, h);
		method_27534(matrices, field_22793, field_22785, field_22789 / 2,
				top + 8, 0xffffff);
		super.method_25394(matrices, mouseX, mouseY, delta);
	}
}
