import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.function.IntFunction;
import javax.imageio.*;
import javax.imageio.stream.ImageOutputStream;

/** Writes the placeholder art, .spt sprites, maps and sounds under src/main/assets/. Run once from the repo root: java tools/AssetGen.java */
public class AssetGen {
  static final File D = new File("src/main/assets");
  static Font F;
  static final int W = 0xFFFFFF, K = 0x202020, GOLD = 0xE8B820, PANEL = 0x2C3550, DARK = 0x10131C;

  static Color c(int v) { return new Color((v >>> 24) == 0 ? v | 0xFF000000 : v, true); }
  static int mix(int a, int b, double t) { int r = 0; for (int s = 0; s < 24; s += 8) r |= (int) ((a >> s & 255) * (1 - t) + (b >> s & 255) * t) << s; return r; }
  static int ink(int bg) { return (bg >> 16 & 255) * 3 + (bg >> 8 & 255) * 6 + (bg & 255) > 1400 ? K : W; }

  static BufferedImage img(int w, int h, int bg) { BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); if (bg != 0) fill(b, 'r', 0, 0, w, h, bg); return b; }

  /** k: r rect, o rounded rect, c oval, digit = outline of that stroke width. */
  static void fill(BufferedImage b, char k, int x, int y, int w, int h, int col) {
    Graphics2D g = b.createGraphics(); g.setColor(c(col)); int m = Math.min(w, h) / 2, s = k - '0';
    if (k == 'r') g.fillRect(x, y, w, h); else if (k == 'o') g.fillRoundRect(x, y, w, h, m, m); else if (k == 'c') g.fillOval(x, y, w, h);
    else { g.setStroke(new BasicStroke(s)); g.drawRect(x + s / 2, y + s / 2, w - s, h - s); }
    g.dispose();
  }

  /** Text centred on (cx, cy), shrunk to fit maxW. */
  static void txt(BufferedImage b, String s, int cx, int cy, int size, int col, int maxW) {
    Graphics2D g = b.createGraphics(); g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    FontMetrics m; do { g.setFont(F.deriveFont((float) size--)); m = g.getFontMetrics(); } while (m.stringWidth(s) > maxW && size > 8);
    g.setColor(c(col)); g.drawString(s, cx - m.stringWidth(s) / 2, cy + (m.getAscent() - m.getDescent()) / 2); g.dispose();
  }
  static void txt(BufferedImage b, String s, int cx, int cy, int size) { txt(b, s, cx, cy, size, 0xD0D8F0, 999); }

  /** One shape filling w x h (on bg, 0 = transparent) with a word in a readable colour. */
  static BufferedImage pic(int w, int h, int bg, char k, int col, String word, int size) {
    BufferedImage b = img(w, h, bg); fill(b, k, 0, 0, w, h, col);
    if (word != null) txt(b, word, w / 2, h / 2, size, ink(col), w - 8);
    return b;
  }

  static void put(String n, BufferedImage b) throws IOException {
    File f = new File(D, n); f.getParentFile().mkdirs(); f.delete();
    if (!n.endsWith(".jpg")) { ImageIO.write(b, "png", f); return; }
    BufferedImage r = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB); r.createGraphics().drawImage(b, 0, 0, null);
    ImageWriter w = ImageIO.getImageWritersByFormatName("jpg").next(); ImageWriteParam p = w.getDefaultWriteParam();
    p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT); p.setCompressionQuality(0.7f);
    try (ImageOutputStream o = ImageIO.createImageOutputStream(f)) { w.setOutput(o); w.write(null, new IIOImage(r, null, null), p); }
  }

  /** Cells of w x h side by side in image n (index im in its .spt); returns their frames. */
  static int[][] sheet(String n, int im, int w, int h, char k, int[] cols, String... words) throws IOException {
    BufferedImage b = img(w * cols.length, h, 0); int[][] fr = new int[cols.length][];
    for (int i = 0; i < cols.length; i++) {
      fill(b, k, i * w, 0, w, h, cols[i]);
      String s = words.length == 0 ? null : words[Math.min(i, words.length - 1)];
      if (s != null && !s.isEmpty()) txt(b, s, i * w + w / 2, h / 2, Math.min(h / 2, 18), ink(cols[i]), w - 6);
      fr[i] = new int[] {im, i * w, 0, w, h};
    }
    put(n, b); return fr;
  }

  /** Steps showing the given frames; feet anchor (bottom centre) or centre anchor. */
  static int[][] an(int[][] fr, boolean feet, int t, int... f) {
    int[][] a = new int[f.length][];
    for (int i = 0; i < f.length; i++) { int[] q = fr[f[i]]; a[i] = new int[] {f[i], -q[3] / 2, feet ? -q[4] : -q[4] / 2, t}; }
    return a;
  }
  static int[] seq(String s) { return s.chars().map(ch -> ch - '0').toArray(); }
  static int[] all(int n) { int[] f = new int[n]; for (int i = 0; i < n; i++) f[i] = i; return f; }

  static void spt(String n, String[] ims, int[][] fr, int[][][] an, int[][] hb) throws IOException {
    try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(D, n + ".spt")))) {
      o.writeInt(ims.length); for (String s : ims) o.writeUTF(s);
      o.writeInt(fr.length); for (int[] f : fr) for (int v : f) o.writeInt(v);
      o.writeInt(an.length); for (int[][] a : an) { o.writeInt(a.length); for (int[] s : a) for (int v : s) o.writeInt(v); }
      o.writeInt(0);
      o.writeInt(hb.length); for (int[] h : hb) for (int v : h) o.writeInt(v);
    }
  }

  /** Sprite n with image n.png: one animation through all its cells. */
  static void simple(String n, int w, int h, char k, boolean feet, int t, int[] cols, String... words) throws IOException {
    int[][] fr = sheet(n + ".png", 0, w, h, k, cols, words);
    spt(n, new String[] {n + ".png"}, fr, new int[][][] {an(fr, feet, t, all(fr.length))}, new int[0][]);
  }
  static void btn(String n, int w, int h, char k, int col, String word) throws IOException { simple(n, w, h, k, false, 1, new int[] {col}, word); }

  /** A feet-anchored actor: spec "frames|hitSteps" per animation, box(anim) its hit box. */
  static void actor(String n, int[][] fr, String[] spec, IntFunction<int[]> box) throws IOException {
    int[][][] an = new int[spec.length][][]; java.util.List<int[]> hb = new ArrayList<>();
    for (int i = 0; i < spec.length; i++) {
      String[] p = spec[i].split("\\|"); int[] f = seq(p[0]);
      an[i] = an(fr, true, f.length >= 12 ? 1 : i < 2 ? 3 : 2, f);
      if (p.length > 1) for (String s : p[1].split(",")) { int[] b = box.apply(i); hb.add(new int[] {i, Integer.parseInt(s), b[0], b[1], b[2], b[3]}); }
    }
    spt(n, new String[] {n + ".png"}, fr, an, hb.toArray(new int[0][]));
  }

  /** A map file: layers and sprites, with the list of every .spt it places (plus extras). */
  static class M {
    int w, h, n; LinkedHashSet<String> s = new LinkedHashSet<>(); ByteArrayOutputStream b = new ByteArrayOutputStream(); DataOutputStream d = new DataOutputStream(b);
    M(int w, int h) { this.w = w; this.h = h; }
    M layer(String im, String tag, int x, int y, float sc, int z) throws IOException {
      n++; d.writeUTF("MapLayer"); d.writeUTF(im); d.writeUTF(tag); d.writeInt(x); d.writeInt(y); d.writeFloat(sc); d.writeInt(z); return this;
    }
    M spr(String dn, int id, int z, int x, int y, int w, int h, int hidden) throws IOException {
      n++; s.add(dn); d.writeUTF("Sprite"); d.writeUTF(dn); d.writeInt(id); d.writeUTF(dn);
      for (int v : new int[] {z, x, y, w, h, 0, hidden, 0}) d.writeInt(v); return this;
    }
    void save(String name) throws IOException {
      try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(D, name)))) {
        o.writeInt(w); o.writeInt(h); o.writeInt(s.size()); for (String x : s) o.writeUTF(x); o.writeInt(n); o.write(b.toByteArray());
      }
    }
  }

  static void wav(String n, int hz, int ms) throws IOException {
    int len = 8 * ms; File f = new File(D, "sfx/" + n + ".wav"); f.getParentFile().mkdirs();
    try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
      o.writeBytes("RIFF"); le(o, 36 + len, 4); o.writeBytes("WAVEfmt "); le(o, 16, 4); le(o, 1, 2); le(o, 1, 2); le(o, 8000, 4); le(o, 8000, 4); le(o, 1, 2); le(o, 8, 2);
      o.writeBytes("data"); le(o, len, 4);
      for (int i = 0; i < len; i++) o.write(128 + (int) (50 * (1 - (double) i / len) * Math.signum(Math.sin(2 * Math.PI * hz * i / 8000.0))));
    }
  }
  static void le(DataOutputStream o, int v, int n) throws IOException { for (int i = 0; i < n; i++) o.write(v >> 8 * i); }

  static final String[] SPRITES = {"lianjie", "bullet_jq1", "effect_hit", "bullet_jq2", "bullet_niba", "effect_bomb_0", "effect_yaoshui", "button_fire", "rocker",
      "button_skill_0", "button_skill_1", "button_skill_2", "button_skill_3", "button_gamemenu", "button_return", "button_continue", "button_jinbi",
      "button_game_mianfjb", "button_goumai", "button_xiangshang", "button_xiangxia", "button_zhuangbei", "button_chushou", "button_xiezai", "button_zfanhui",
      "button_shengji", "bullet_yuan", "bullet_lon", "bullet_long", "choice_set", "effect_baoji", "trap_jinbi", "jingling", "shouzhi"};
  static final String[] TAGS = {"enemy_xiezi", "enemy_xiyi", "enemy_hua", "enemy_shu", "enemy_xiaoshe", "enemy_xiaoyu", "enemy_jqg", "enemy_jqr", "enemy_wugui",
      "enemy_huoniu", "enemy_tiangou", "enemy_boss_she", "enemy_boss_hua", "enemy_boss_yu", "enemy_boss_jq", "enemy_boss_huomo", "enemy_tianbian", "enemy_boss_long"};
  static final int[] TCOL = {0xD03030, 0xE05020, 0xE07030, 0xC04040, 0xF08040, 0xD06060, 0xB03020, 0xE09040, 0xA04030, 0xFF5030, 0xC06020,
      0x801020, 0x702070, 0x5A1A8A, 0x8A1030, 0x600818, 0xF0A030, 0x4A1060};
  /** Animations per type, as Enemy.update plays them (letters below). */
  static final String[] TANIM = {"IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD", "IWAHD",
      "ILWAAS", "IWAACHD", "IWAACHD", "IWAAHD", "IAAH", "IWAHD", "IWAACHD"};
  static final Map<Character, String> LET = Map.of('I', "00", 'W', "10", 'A', "22220|2", 'L', "1111", 'C', "21|1", 'S', "2222220|5", 'H', "333", 'D', "3444");
  static final int[] FLOOR = {0x5A8AC8, 0x4A9A5A, 0x8A6AB0, 0xC07040, 0x6A6A7A, 0x7A3A5A};
  static final int[] GROUND = {0x6A5A3A, 0x3A6A3A, 0x4A3A6A, 0x7A3A1A, 0x4A4A4A, 0x3A1A2A};

  public static void main(String[] x) throws Exception {
    System.setProperty("java.awt.headless", "true");
    F = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
    D.mkdirs();
    BufferedImage b;
    // full-screen pictures
    put("logo0.jpg", frame(800, 480, 0x101830, 150, 140, 500, 200, 0x2A62D8, "ACTION RPG", 52));
    put("logo1.jpg", frame(800, 480, 0x181010, 150, 140, 500, 200, 0xD08020, "PLACEHOLDER ART", 40));
    put("ending_5.jpg", frame(800, 480, 0x100818, 150, 140, 500, 200, 0x702070, "THE END", 52));
    put("ending_6.jpg", frame(800, 480, 0x081810, 150, 140, 500, 200, 0x2A8A5A, "STORY", 52));
    put("ending_7.jpg", frame(800, 480, 0x181808, 150, 140, 500, 200, 0xC0A030, "HELP", 52));
    put("bg_title.jpg", frame(800, 480, 0x182848, 200, 60, 400, 110, 0x2A62D8, "ACTION RPG", 48));
    b = img(800, 480, 0x2A5A3A); txt(b, "WORLD MAP", 400, 30, 28); put("bg_world.jpg", b);
    for (int i = 0; i < 6; i++) {
      b = img(1200, 480, FLOOR[i]); txt(b, "AREA " + (i + 1), 600, 60, 40, mix(FLOOR[i], W, .5), 999); put("bg_far_" + i + ".jpg", b);
      put("ground_" + i + ".png", img(1600, 200, GROUND[i]));
    }
    // menu / shop panel, level select, notice, dialog
    put("xitongcaidandf001.png", pic(300, 480, 0, 'o', 0x1C2440, null, 0));
    b = pic(400, 480, 0, 'o', 0x23283A, null, 0); fill(b, 'r', 31, 290, 247, 162, 0x151925); put("guankxuanze003.png", b);
    b = pic(340, 260, 0, 'o', 0x283050, null, 0); txt(b, "NOTICE", 170, 24, 20); put("notice.png", b);
    put("dialog.png", pic(360, 110, 0, 'o', 0x1E3A6A, null, 0));
    put("title_ghost.png", pic(300, 50, 0, 'o', 0x404870, "GHOST DUNGEON", 24));
    put("title_boss.png", pic(300, 50, 0, 'o', 0x702030, "BOSS ISLAND", 24));
    put("select_border.png", pic(70, 70, 0, '3', 0xFFE040, null, 0));
    put("level_select_mark.png", pic(166, 57, 0, '4', 0xFFE040, null, 0));
    // equipment screen (EquipScreen: stats, bars, gear slots, bag grid, skills)
    b = img(800, 480, 0x1A1F2E);
    fill(b, 'o', 25, 50, 120, 135, PANEL); txt(b, "HERO", 85, 36, 16);
    box(b, 172, 83, 90, 28, "ATK"); box(b, 172, 152, 90, 28, "DEF");
    String[] bl = {"HP", "MP", "EXP"}; int[] by = {193, 215, 236};
    for (int i = 0; i < 3; i++) { fill(b, 'r', 70, by[i], 193, 18, DARK); txt(b, bl[i], 42, by[i] + 9, 14); }
    txt(b, "GEAR", 385, 30, 16);
    for (int[] p : new int[][] {{351, 112}, {296, 54}, {296, 170}, {404, 170}, {404, 54}}) fill(b, 'o', p[0] - 3, p[1] - 3, 70, 70, PANEL);
    for (int r = 0; r < 2; r++) for (int i = 0; i < 5; i++) fill(b, 'o', 33 + i * 71, 268 + r * 73, 70, 70, PANEL);
    fill(b, 'o', 150, 418, 220, 56, DARK);
    skills(b, new int[][] {{592, 91}, {706, 90}, {592, 184}, {706, 181}}, 262);
    put("beibaoxingljineng001.jpg", b);
    // skill shop (SkillShop: item shelf, gold, info box, skills)
    b = img(800, 480, 0x201A2E); txt(b, "ITEMS", 200, 28, 18);
    for (int r = 0; r < 3; r++) for (int i = 0; i < 5; i++) fill(b, 'o', 29 + i * 72, 52 + r * 75, 70, 70, PANEL);
    fill(b, 'o', 60, 410, 220, 56, DARK);
    skills(b, new int[][] {{590, 90}, {711, 89}, {590, 184}, {711, 180}}, 262);
    put("jinengshengjidaoju01.jpg", b);
    // settings (SettingsPanel: sliders at y 125 and 227, choices at 246 and 565, y 353)
    b = img(800, 480, 0x1A2230); fill(b, 'o', 90, 20, 620, 440, PANEL); txt(b, "SETTINGS", 400, 50, 26);
    txt(b, "AUTO HP POTION BELOW", 400, 105, 18); txt(b, "AUTO MP POTION BELOW", 400, 207, 18);
    txt(b, "SOUND OFF", 246, 408, 18); txt(b, "AUTO FIGHT", 565, 408, 18);
    put("zidongheshui016.jpg", b);
    // level result card (ContinueLayer.draw)
    b = img(800, 480, 0x141828); fill(b, 'o', 30, 20, 740, 440, 0x222A44); txt(b, "RESULT", 110, 60, 30, GOLD, 999);
    txt(b, "TIME", 300, 145, 22); txt(b, "SCORE", 390, 195, 20); txt(b, "GOLD", 545, 195, 20); txt(b, "COINS", 340, 307, 22);
    txt(b, "STARS", 220, 387, 22); txt(b, "TOTAL", 540, 387, 22);
    put("jiesuan.png", b);
    // digits, HUD, bars
    int[] nc = {W, 0xFF3030, GOLD};
    for (int k = 0; k < 3; k++) { b = img(451, 40, 0); for (int i = 0; i < 11; i++) txt(b, i < 10 ? "" + i : "+", i * 41 + 20, 20, 34, nc[k], 40); put("num_" + k + ".png", b); }
    put("ui.png", pic(260, 70, 0, 'o', 0x202840, null, 0));
    put("ui_hp.png", pic(180, 12, 0, 'r', 0xE03030, null, 0));
    put("ui_mp.png", pic(180, 12, 0, 'r', 0x3060E0, null, 0));
    put("ui_exp.png", pic(180, 12, 0, 'r', 0xE0D030, null, 0));
    put("tou.png", pic(60, 60, 0, 'c', 0x2A62D8, "HERO", 14));
    for (int i = 0; i < 5; i++) put("pingji_" + i + ".png", pic(200, 120, 0, 'o', mix(GOLD, 0x707070, i / 4.0), (5 - i) + " STAR", 34));
    put("bar_hp.png", pic(193, 18, 0, 'r', 0xE03030, null, 0));
    put("bar_mp.png", pic(193, 18, 0, 'r', 0x3060E0, null, 0));
    put("bar_exp.png", pic(193, 18, 0, 'r', 0xE0D030, null, 0));
    b = pic(260, 50, 0, 'o', 0x282020, null, 0); fill(b, 'c', 10, 7, 36, 36, GOLD); put("gold_bar.png", b);
    b = pic(260, 50, 0, 'o', 0x401048, null, 0); txt(b, "BOSS", 30, 25, 16); put("boss_frame.png", b);
    put("boss_bar.png", pic(200, 14, 0, 'r', 0xB01020, null, 0));
    put("enemy_bar_back.png", pic(100, 10, 0, 'r', 0x202020, null, 0));
    put("enemy_bar.png", pic(96, 6, 0, 'r', 0xE03030, null, 0));
    put("slider_bar.png", pic(400, 20, 0, 'o', 0x808898, null, 0));
    put("slider_knob.png", pic(40, 40, 0, 'c', 0xF0A030, null, 0));
    String[][] items = {{"hp", "HP"}, {"mp", "MP"}, {"toukui", "HEAD"}, {"fujia", "BODY"}, {"fujian", "SWORD"}, {"fujiao", "FEET"}, {"fushou", "HAND"}};
    int[] ic = {0xE03030, 0x3060E0, 0x8090A0, 0x8A5A30, 0xC0D0F0, 0x40A050, 0xE08030};
    for (int i = 0; i < 7; i++) put("item_" + items[i][0] + ".png", pic(64, 64, 0, i < 2 ? 'c' : 'o', ic[i], items[i][1], 16));
    // buttons
    btn("button_fire", 100, 100, 'c', 0xE04020, "ATK");
    int[] sc = {0x8040E0, 0xE07020, 0xD02040, 0x20B0D0};
    for (int i = 0; i < 4; i++) btn("button_skill_" + i, 70, 70, 'c', sc[i], "S" + (i + 1));
    btn("button_gamemenu", 60, 60, 'o', 0x405070, "MENU");
    String[][] bt = {{"return", "BACK"}, {"goumai", "BUY"}, {"xiangshang", "UP"}, {"xiangxia", "DOWN"}, {"zhuangbei", "EQUIP"}, {"chushou", "SELL"},
        {"xiezai", "UNEQUIP"}, {"shengji", "UPGRADE"}};
    int[] bc = {0x707880, 0x30A040, 0x3070D0, 0x3070D0, 0x209090, 0xE08020, 0x8A6A4A, 0x8040C0};
    for (int i = 0; i < bt.length; i++) btn("button_" + bt[i][0], 124, 43, 'o', bc[i], bt[i][1]);
    btn("button_zfanhui", 47, 47, 'c', 0xC02020, "X");
    btn("button_jinbi", 100, 100, 'c', GOLD, "BUY");
    btn("button_game_mianfjb", 100, 100, 'c', 0x30B050, "FREE");
    btn("button_queding", 160, 49, 'o', 0x30A040, "OK");
    String[][] tb = {{"gamestart", "START"}, {"gamecontinue", "CONTINUE"}, {"gamehelp", "HELP"}, {"gameabout", "ABOUT"}};
    int[] tc = {0x30A040, 0x3070D0, 0xE08020, 0x8040C0};
    for (int i = 0; i < 4; i++) btn("button_" + tb[i][0], 98, 37, 'o', tc[i], tb[i][1]);
    b = img(300, 300, 0); fill(b, 'o', 50, 0, 200, 50, 0x30A040); txt(b, "CONTINUE", 150, 25, 24, W, 190); put("button_continue.png", b);
    spt("button_continue", new String[] {"button_continue.png"}, new int[][] {{0, 0, 0, 300, 300}}, new int[][][] {{{0, -150, -150, 1}}}, new int[0][]);
    // button_level_select: one face per image, anim k shows image k (the first face carries text drawn by the code)
    String[][] fa = {{"button_level_select", ""}, {"button_restgame", "BACK TO GAME"}, {"button_shangdian", "SHOP"}, {"button_baoguo", "BAG"},
        {"button_gameset", "SETTINGS"}, {"button_returnmap", "MAP"}, {"yuan_1", "2 yuan"}, {"yuan_3", "4 yuan"}, {"yuan_5", "6 yuan"}};
    int[] fc = {0x2A4A8A, 0x30A040, 0xE08020, 0x8A6A4A, 0x607080, 0x209090, 0xE8C040, 0xE8A030, 0xE88020};
    String[] fi = new String[9]; int[][] ff = new int[9][]; int[][][] fan = new int[9][][];
    for (int i = 0; i < 9; i++) {
      fi[i] = fa[i][0] + ".png"; put(fi[i], pic(160, 49, 0, 'o', fc[i], fa[i][1].isEmpty() ? null : fa[i][1], 20));
      ff[i] = new int[] {i, 0, 0, 160, 49}; fan[i] = new int[][] {{i, -80, -24, 1}};
    }
    spt("button_level_select", fi, ff, fan, new int[0][]);
    // rocker: anim 0 base ring, anim 1 knob
    b = img(170, 120, 0); fill(b, 'c', 0, 0, 120, 120, 0x80A0A8B8); fill(b, 'c', 120, 35, 50, 50, 0xE0F0F0F0); put("rocker.png", b);
    int[][] rf = {{0, 0, 0, 120, 120}, {0, 120, 35, 50, 50}};
    spt("rocker", new String[] {"rocker.png"}, rf, new int[][][] {an(rf, false, 1, 0), an(rf, false, 1, 1)}, new int[0][]);
    // choice_set: choice1 / choice2, step 0 unchecked, step 1 checked
    int[][] cf = new int[4][]; int[][][] ca = new int[2][][];
    for (int i = 0; i < 2; i++) {
      int[][] f = sheet("choice" + (i + 1) + ".png", i, 72, 67, 'o', new int[] {0xB0B0B0, i == 0 ? 0x30B050 : 0x3090D0}, "OFF", "ON");
      cf[2 * i] = f[0]; cf[2 * i + 1] = f[1]; ca[i] = an(cf, false, 1, 2 * i, 2 * i + 1);
    }
    spt("choice_set", new String[] {"choice1.png", "choice2.png"}, cf, ca, new int[0][]);
    // effects, bullets, traps, badges
    simple("effect_hit", 60, 60, 'c', false, 1, new int[] {W, 0xFFF080, 0xFFC040, 0xFF8020});
    simple("effect_bomb_0", 100, 100, 'c', false, 1, new int[] {0xFFF080, 0xFFC040, 0xFF8020, 0xE04010, 0x802010});
    simple("effect_baoji", 100, 50, 'o', false, 2, new int[] {0xE02020, 0xFFD030, 0xE02020, 0xFFD030}, "CRIT");
    int[][] yf = sheet("effect_yaoshui.png", 0, 60, 60, 'c', new int[] {0xE03030, 0xFF8080, 0x3060E0, 0x80A0FF}, "HP", "HP", "MP");
    spt("effect_yaoshui", new String[] {"effect_yaoshui.png"}, yf, new int[][][] {an(yf, false, 2, 0, 1, 0, 1), an(yf, false, 2, 2, 3, 2, 3)}, new int[0][]);
    String[] bn = {"bullet_jq1", "bullet_jq2", "bullet_niba", "bullet_yuan", "bullet_lon"};
    int[] bcol = {0x80E0FF, 0x60C0FF, 0xA08050, 0xFFE060, 0xFF6040};
    for (int i = 0; i < 5; i++) simple(bn[i], 30, 60, 'o', true, 2, new int[] {bcol[i], mix(bcol[i], W, .5)});
    simple("bullet_long", 30, 80, 'o', true, 2, new int[] {0x90D0FF, 0xE0F4FF});
    simple("trap_jinbi", 71, 49, 'c', true, 3, new int[] {GOLD, 0xFFE070});
    simple("trap_men", 80, 160, 'o', true, 3, new int[] {0x6A3AA0}, "GATE");
    int[][] lf = sheet("lianjie.png", 0, 120, 60, 'o', new int[] {0xE07020, 0xFFB040}, "COMBO");
    spt("lianjie", new String[] {"lianjie.png"}, lf, new int[][][] {an(lf, false, 1, 0), an(lf, false, 2, 1, 0, 1)}, new int[0][]);
    simple("jingling", 40, 40, 'c', false, 3, new int[] {0x80F0A0, 0xC0FFD0});
    simple("shouzhi", 50, 50, 'o', false, 4, new int[] {0xF0F0F0, 0xD0D0D0}, "TAP");
    simple("map_level_button", 64, 64, 'c', false, 1, new int[] {0x808080, 0x30B050, GOLD}, "LOCK", "GO", "DONE");
    // hero: 0 idle 1 walk 2-5 combo 6 spare 7 hurt 8 death 9-12 skills
    int[][] hf = sheet("role_tianhe.png", 0, 60, 80, 'o', new int[] {0x2A62D8, 0x4A82F0, 0x30C0FF, 0xB8C8F0, 0x404860, 0x7A50F0}, "HERO", "WALK", "ATK", "HURT", "DEAD", "SKILL");
    actor("role_tianhe", hf, new String[] {"00", "10", "2220|1", "2220|1", "22220|2,4", "222222222222222220|4,10,17", "0", "333", "344444",
        "55555555|3,6", "55555555|3,6", "555555555555|4,8,11", "555555|3"},
        a -> a == 11 ? new int[] {-150, -150, 400, 200} : a >= 9 ? new int[] {0, -90, 250, 100} : a == 5 ? new int[] {0, -80, 110, 70} : new int[] {10, -70, 70, 60});
    // enemies (art faces left: hit boxes at negative x)
    for (int t = 0; t < TAGS.length; t++) {
      boolean boss = TAGS[t].contains("boss"); int w = boss ? 120 : 60, h = boss ? 140 : 70, col = TCOL[t];
      int[][] ef = sheet(TAGS[t] + ".png", 0, w, h, 'o', new int[] {col, mix(col, W, .2), mix(col, 0xFFFF00, .45), mix(col, W, .65), 0x3A3A3A}, TAGS[t].substring(6));
      String[] spec = TANIM[t].chars().mapToObj(ch -> LET.get((char) ch)).toArray(String[]::new);
      actor(TAGS[t], ef, spec, a -> boss ? new int[] {-150, -100, 140, 90} : new int[] {-80, -60, 70, 50});
    }
    // maps
    M m = new M(800, 480).layer("bg_title.jpg", "bg", 0, 0, 0f, 0);
    for (int i = 0; i < 4; i++) m.spr("button_" + tb[i][0], 0, 10, 400, 250 + i * 50 + 18, 98, 37, 0);
    m.save("map_title");
    m = new M(800, 480).layer("bg_world.jpg", "bg", 0, 0, 0f, 0);
    for (int i = 0; i < 18; i++) { int r = i / 6, col = r % 2 == 0 ? i % 6 : 5 - i % 6; m.spr("map_level_button", i + 1, 10, 80 + col * 115, 130 + r * 120 + 32, 64, 64, 0); }
    m.spr("map_level_button", 19, 10, 740, 160 + 32, 64, 64, 0).spr("map_level_button", 20, 10, 740, 340 + 32, 64, 64, 0);
    m.save("map_world");
    int[] pool = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 16}, bosses = {11, 12, 13, 14, 15, 17};
    for (int L = 0; L < 24; L++) {
      boolean bl2 = L >= 18; int fl = bl2 ? L - 18 : L / 3;
      m = new M(1600, 480).layer("bg_far_" + fl + ".jpg", "bg", 0, 0, .5f, 0).layer("ground_" + fl + ".png", "curr_layer", 0, 280, 1f, 1)
          .layer("ui.png", "ui", 0, 0, 0f, 100).layer("tou.png", "ui", 5, 5, 0f, 101)
          .layer("ui_hp.png", "ui", 70, 12, 0f, 101).layer("ui_mp.png", "ui", 70, 30, 0f, 101).layer("ui_exp.png", "ui", 70, 48, 0f, 101)
          .spr("role_tianhe", 0, 10, 200, 380, 240, 80, 0);
      if (bl2) m.spr(TAGS[bosses[fl]], 1, 10, 1000, 380, 120, 140, 0);
      else for (int k = 0; k < 3 + L % 3; k++) m.spr(TAGS[pool[(2 * fl + k) % 12]], k + 1, 10, 650 + k * 180, 310 + k * 53 % 130, 60, 70, 0);
      m.spr("trap_men", 0, 5, 1450, 400, 80, 160, 1).spr("button_fire", 0, 200, 730, 460, 100, 100, 0).spr("rocker", 0, 200, 75, 465, 120, 120, 0);
      int[][] sp = {{610, 435}, {625, 355}, {690, 305}, {770, 290}};
      for (int i = 0; i < 4; i++) m.spr("button_skill_" + i, 0, 200, sp[i][0], sp[i][1] + 35, 70, 70, 0);
      m.spr("button_gamemenu", 0, 200, 760, 70, 60, 60, 0);
      m.s.addAll(Arrays.asList(SPRITES)); // load the shared sprites with every battle map
      m.save(bl2 ? "map_boss_" + fl : "map_level_" + L);
    }
    // sounds
    String[] sn = {"click", "hit", "death", "heal", "skill", "alert", "attack1", "attack2", "attack3"};
    int[] hz = {1200, 400, 180, 900, 600, 1500, 500, 650, 800}, ms = {100, 120, 300, 250, 300, 200, 120, 120, 150};
    for (int i = 0; i < 9; i++) wav(sn[i], hz[i], ms[i]);
  }

  static BufferedImage frame(int w, int h, int bg, int x, int y, int fw, int fh, int col, String word, int size) {
    BufferedImage b = img(w, h, bg); fill(b, 'o', x, y, fw, fh, col); txt(b, word, x + fw / 2, y + fh / 2, size, ink(col), fw - 20); return b;
  }
  static void box(BufferedImage b, int x, int y, int w, int h, String label) { fill(b, 'r', x, y, w, h, DARK); txt(b, label, x + w / 2, y - 13, 15); }
  static void skills(BufferedImage b, int[][] at, int textTop) {
    fill(b, 'o', 528, 16, 258, 448, PANEL); txt(b, "SKILLS", 657, 34, 16);
    for (int[] p : at) fill(b, 'c', p[0] - 40, p[1] - 40, 80, 80, DARK);
    fill(b, 'r', 534, textTop, 246, 196, DARK);
  }
}
