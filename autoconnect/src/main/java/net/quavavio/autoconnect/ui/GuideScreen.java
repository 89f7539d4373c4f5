/*
 * Draws and runs a six-page guide panel whose pages come from the parallel TABS, TEXT and BUTTONS
 * arrays, all indexed by the current page. method_25394 draws tabs, text lines, page action
 * buttons and a bottom row. method_25402 rebuilds the same geometry from field_22789 and
 * field_22790 to find which area was clicked. The only mutable state is page, and the two methods
 * have to keep identical layout formulas so the hit areas line up with what is drawn.
 */
package net.quavavio.autoconnect.ui;

import java.io.File;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class GuideScreen extends class_437 {
	/**
	 * The length of TABS sets the page count and the tab width, so TEXT and BUTTONS need exactly
	 * one entry per tab, in the same order.
	 */
	private static final String[] TABS = {"Старт", "Приват", "Заработок", "Кейсы", "Бои", "Общение"};
	/**
	 * Each string is drawn on its own row with no wrapping; an empty string moves down 6 pixels
	 * instead of 13, so it acts as a small spacer.
	 */
	private static final String[][] TEXT = {
			{
					"§fДобро пожаловать на §dQuavaVio§f!",
					"§7Это гриферский сервер: строй базу, копи добычу и защищай её.",
					"",
					"§e1.§f Возьми стартовый набор.",
					"§e2.§f Улети подальше от спавна случайным телепортом.",
					"§e3.§f Спрячь базу и поставь точку дома: §d/sethome",
					"§e4.§f Всё остальное есть в главном меню."
			},
			{
					"§fТвоя база должна быть защищена.",
					"§7Без привата её разберёт первый прохожий.",
					"",
					"§fОткрой раздел приватов в главном меню.",
					"§fЧья это территория: §d/rg info",
					"§fБазу могут штурмовать рейд-боссом: заходи защищать,",
					"§fкогда в чате объявят рейд."
			},
			{
					"§fДеньги нужны на ключи, снаряжение и аукцион.",
					"",
					"§e▸§f Ферма: расти пшеницу и продавай урожай.",
					"§e▸§f Шахта: копай руду, включи автоскупку.",
					"§e▸§f Скупщик берёт почти всё.",
					"§e▸§f Аукцион: покупай и продавай игрокам.",
					""
			},
			{
					"§fКейсы открываются у сундуков на спавне.",
					"",
					"§e▸§f Открыть меню кейсов: §d!кейсы",
					"§e▸§f Из топовых кейсов падают части сетов: §d!сеты",
					"§e▸§f Не хватило места под приз: §d!склад",
					"§e▸§f Ключи можно получить за друзей и ивенты.",
					""
			},
			{
					"§fДля тех, кому скучно строить.",
					"",
					"§e▸§f Поединок со случайным соперником: §d/pvp",
					"§e▸§f Замок: взламывай обломки и забирай сундуки,",
					"§f   пока тебя видно всем.",
					"§e▸§f Мировые боссы и ивенты объявляются в чате.",
					"§e▸§f Мощь твоего снаряжения: §d/power"
			},
			{
					"§fНе играй в тишине.",
					"",
					"§e▸§f Танцы и эмоции: зажми §dколесо мыши§f.",
					"§e▸§f Голосовой чат: окно на клавише §dV",
					"§e▸§f Предсмертный крик слышат рядом. Выключить: §d!deathmic",
					"§e▸§f Позови друга и получите награды: §d/friends",
					"§e▸§f Этот гайд всегда открывается командой §d!гайд"
			}
	};
	/**
	 * Each entry is a label and the string passed to method_3142 on click. A page with no entries
	 * would make the width division in the render and click methods divide by zero.
	 */
	private static final String[][][] BUTTONS = {
			{{"Стартовый набор", "/kit tools"}, {"Случайный телепорт", "/rtp"}, {"Главное меню", "/menu"}},
			{{"Главное меню", "/menu"}, {"Кто хозяин здесь", "/rg info"}},
			{{"На ферму", "/warp farmer"}, {"В шахту", "/warp mine"}, {"К скупщику", "/warp seller"}, {"Аукцион", "/ah"}},
			{{"Меню кейсов", "!кейсы"}, {"Коллекции", "!сеты"}, {"Склад наград", "!склад"}},
			{{"Поединок", "/pvp"}, {"В замок", "/warp castle"}},
			{{"Друзья", "/friends"}, {"Подарок открытия", "/start"}}
	};
	/**
	 * Starts at 0 and only moves within 0..TABS.length-1, through tab clicks or the bottom-right
	 * button.
	 */
	private int page;

	public GuideScreen() {
		super(new class_2585("Гайд QuavaVio"));
	}

	public static File seen() {
		// The path is resolved against field_1697 of the method_1551() instance.
		return new File(class_310.method_1551().field_1697, "config/quavavio-guide.seen");
	}

	/**
	 * Caps the width at 420 and keeps an 8 pixel margin on each side, so a 300-wide window gets a
	 * 284-wide panel.
	 */
	private int panelWidth() { return Math.min(420, this.field_22789 - 16); }

	private int panelHeight() { return Math.min(250, this.field_22790 - 12); }

	/**
	 * Centres the panel; for example (300 - 284) / 2 = 8.
	 */
	private int left() { return (this.field_22789 - panelWidth()) / 2; }

	private int top() { return (this.field_22790 - panelHeight()) / 2; }

	private static boolean in(double mouseX, double mouseY, int x, int y, int width, int height) {
		// The right and bottom edges are excluded, so a point on a shared edge cannot hit two
		// neighbouring areas.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private void button(class_4587 matrices, int x, int y, int width, String label, boolean selected, boolean hovered) {
		// Every button is 18 high. The selected colour overrides the hover colour, and the label
		// is trimmed to width - 6 and then centred by its measured width.
		UiDraw.rounded(matrices, x, y, width, 18, 7,
				selected ? 0xFF7C3AED : hovered ? 0xFF5B2BB5 : 0x50FFFFFF);
		String trimmed = this.field_22793.method_27523(label, width - 6);
		this.field_22793.method_1720(matrices, trimmed, x + width / 2.0F - this.field_22793.method_1727(trimmed) / 2.0F,
				y + 5, 0xFFFFFFFF);
	}

	@Override
	public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
		// Geometry is recomputed every frame, so a resize shows on the next draw.
		int left = left();
		int top = top();
		int panelWidth = panelWidth();
		int panelHeight = panelHeight();
		UiDraw.rect(matrices, 0, 0, this.field_22789, this.field_22790, 0x90070311);
		UiDraw.rounded(matrices, left - 2, top - 2, panelWidth + 4, panelHeight + 4, 13, 0x607C3AED);
		UiDraw.rounded(matrices, left, top, panelWidth, panelHeight, 12, 0xEE120A28);

		// With a 420 panel, (420 - 16) / 6 = 67, so each tab is 64 wide with a 3 pixel gap.
		int tabWidth = (panelWidth - 16) / TABS.length;
		for (int tabIndex = 0; tabIndex < TABS.length; tabIndex++) {
			button(matrices, left + 8 + tabIndex * tabWidth, top + 8, tabWidth - 3, TABS[tabIndex], tabIndex == this.page,
					in(mouseX, mouseY, left + 8 + tabIndex * tabWidth, top + 8, tabWidth - 3, 18));
		}

		// Text begins 38 below the top, clear of the tab row at top + 8 with height 18.
		int y = top + 38;
		for (String line : TEXT[this.page]) {
			this.field_22793.method_1720(matrices, this.field_22793.method_27523(line, panelWidth - 28), left + 14, y, 0xFFFFFFFF);
			y += line.isEmpty() ? 6 : 13;
		}

		String[][] buttons = BUTTONS[this.page];
		// With the four buttons of page 2, (420 - 16) / 4 = 101, giving buttons 97 wide.
		int buttonWidth = (panelWidth - 16) / buttons.length;
		for (int buttonIndex = 0; buttonIndex < buttons.length; buttonIndex++) {
			button(matrices, left + 8 + buttonIndex * buttonWidth, top + panelHeight - 52, buttonWidth - 4,
					buttons[buttonIndex][0], false,
					in(mouseX, mouseY, left + 8 + buttonIndex * buttonWidth, top + panelHeight - 52, buttonWidth - 4, 18));
		}

		button(matrices, left + 8, top + panelHeight - 26, 90, "Пропустить", false,
				in(mouseX, mouseY, left + 8, top + panelHeight - 26, 90, 18));
		// Always drawn in the selected style, with no hover state. On the last page its label
		// changes to the finish text.
		button(matrices, left + panelWidth - 118, top + panelHeight - 26, 110,
				this.page < TABS.length - 1 ? "Дальше ▸" : "Начать игру", true, false);
		String pageIndicator = (this.page + 1) + " / " + TABS.length;
		this.field_22793.method_1720(matrices, pageIndicator,
				left + panelWidth / 2.0F - this.field_22793.method_1727(pageIndicator) / 2.0F,
				top + panelHeight - 21, 0xFF9A86C9);
	}

	/**
	 * Ignores which mouse button was pressed. Checks tabs first, then page buttons, then the
	 * bottom row, and returns on the first hit.
	 */
	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		int left = left();
		int top = top();
		int panelWidth = panelWidth();
		int panelHeight = panelHeight();
		// These formulas copy the ones in method_25394; if only one is changed, clicks will stop
		// matching the drawn buttons.
		int tabWidth = (panelWidth - 16) / TABS.length;
		for (int tabIndex = 0; tabIndex < TABS.length; tabIndex++) {
			if (in(mouseX, mouseY, left + 8 + tabIndex * tabWidth, top + 8, tabWidth - 3, 18)) {
				this.page = tabIndex;
				return true;
			}
		}

		String[][] buttons = BUTTONS[this.page];
		int buttonWidth = (panelWidth - 16) / buttons.length;
		for (int buttonIndex = 0; buttonIndex < buttons.length; buttonIndex++) {
			if (in(mouseX, mouseY, left + 8 + buttonIndex * buttonWidth, top + panelHeight - 52, buttonWidth - 4, 18)) {
				class_310 client = class_310.method_1551();
				// method_1507(null) always runs. The command is sent afterwards, and only when
				// field_1724 is non-null.
				client.method_1507(null);
				if (client.field_1724 != null) client.field_1724.method_3142(buttons[buttonIndex][1]);
				return true;
			}
		}

		// The skip area calls method_1507(null) on field_22787 without changing page.
		if (in(mouseX, mouseY, left + 8, top + panelHeight - 26, 90, 18)) {
			this.field_22787.method_1507(null);
			return true;
		}
		if (in(mouseX, mouseY, left + panelWidth - 118, top + panelHeight - 26, 110, 18)) {
			// Advances up to index 5. On the last page the same button makes the same call as
			// skip.
			if (this.page < TABS.length - 1) this.page++;
			else this.field_22787.method_1507(null);
			return true;
		}
		// Returning false tells the caller that the click fell outside every area.
		return false;
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
