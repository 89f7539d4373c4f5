// Stand-in for Minecraft 1.16.5 (intermediary names): ConnectScreen. A "Server Connector #n" thread
// resolves the address, opens a real class_2535 and starts the login; failures open class_419.
package net.minecraft;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_412 extends class_437 {
    private static final AtomicInteger field_2408 = new AtomicInteger(0);
    private static final Logger field_2410 = LogManager.getLogger();
    private volatile class_2535 field_2411;
    private volatile boolean field_2409;
    private final class_437 field_2412;
    private class_2561 field_2413 = new class_2588("connect.connecting");

    public class_412(class_437 parent, class_310 client, String address, int port) {
        super(class_2585.field_24366);
        this.field_2412 = parent;
        this.field_22787 = client;
        client.method_18099();
        method_2130(address, port);
    }

    private void method_2130(String address, int port) {
        field_2410.info("Connecting to {}, {}", address, port);
        Thread thread = new Thread("Server Connector #" + field_2408.incrementAndGet()) {
            @Override
            public void run() {
                InetAddress inetAddress = null;
                try {
                    if (field_2409) return;
                    inetAddress = InetAddress.getByName(address);
                    // The game passes the options' native-transport setting here, but this stub
                    // always passes false.
                    field_2411 = class_2535.method_10753(inetAddress, port, false);
                    field_2411.method_10763(new class_635(field_2411, field_22787, field_2412, class_412.this::method_2131));
                    field_2411.method_10743(new class_2889(address, port, class_2539.field_20593));
                    field_2411.method_10743(new class_2915(field_22787.method_1548().method_1677()));
                    // Stand-in: no encryption step, so "Logging in..." shows once the hello is sent.
                    method_2131(new class_2588("connect.authorizing"));
                } catch (UnknownHostException e) {
                    if (field_2409) return;
                    field_2410.error("Couldn't connect to server", e);
                    fail("Unknown host");
                } catch (Exception e) {
                    if (field_2409) return;
                    field_2410.error("Couldn't connect to server", e);
                    fail(inetAddress == null ? e.toString() : e.toString().replaceAll(inetAddress + ":" + port, ""));
                }
            }

            private void fail(String reason) {
                field_22787.execute(() -> field_22787.method_1507(new class_419(field_2412, new class_2588("connect.failed"),
                    new class_2588("disconnect.genericReason", reason))));
            }
        };
        // The game gives this thread an uncaught-exception handler that logs through the logger,
        // but this stub starts it without one.
        thread.start();
    }

    private void method_2131(class_2561 status) {
        this.field_2413 = status;
    }

    @Override
    public void method_25393() {
        if (field_2411 != null) {
            if (field_2411.method_10758()) field_2411.method_10754();
            else field_2411.method_10768();
        }
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    protected void method_25426() {
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 / 4 + 120 + 12, 200, 20,
            new class_2588("gui.cancel"), button -> {
                this.field_2409 = true;
                if (this.field_2411 != null) this.field_2411.method_10747(new class_2588("connect.aborted"));
                this.field_22787.method_1507(this.field_2412);
            }));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // The game also narrates that it is joining, at most once every two seconds, but this stub
        // narrates nothing.
        this.method_25420(matrices);
        method_27534(matrices, this.field_22793, this.field_2413, this.field_22789 / 2, this.field_22790 / 2 - 50, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
