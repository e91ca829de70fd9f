package stub.server;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in backend for the liu yao app (a replacement for the app's server, which
 * can't be had): the six-line chart, computed from the cast. Pure functions over a six-bit
 * hexagram code whose bit i is line i+1 (bit 0 = 初爻), 1 = yang. Lists handed out run from the
 * top line (上爻) down, the order the app shows them.
 */
public final class Chart {
    /** Trigrams indexed by their three line bits, bottom line = bit 0. */
    static final String TRI = "坤震坎兑艮离巽乾";
    static final String IMAGE = "地雷水泽山火风天";
    static final String TRI_ELEM = "土木水金土火木金";
    /** 纳甲: each trigram's branches for lines 1..3 (as the lower trigram) and 4..6 (as the upper). */
    static final String[] NAJIA = {"未巳卯丑亥酉", "子寅辰午申戌", "寅辰午申戌子", "巳卯丑亥酉未",
            "辰午申戌子寅", "卯丑亥酉未巳", "丑亥酉未巳卯", "子寅辰午申戌"};
    static final String BRANCH = "子丑寅卯辰巳午未申酉戌亥", BRANCH_ELEM = "水土木木土火火土金金土水";
    static final String STEM = "甲乙丙丁戊己庚辛壬癸";
    /** Elements in generating order: each generates the next and overcomes the one after. */
    static final String ELEM = "木火土金水";
    static final String[] KIN = {"兄弟", "子孙", "妻财", "官鬼", "父母"};
    static final String[] SPIRIT = {"青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武"};
    static final int[] SPIRIT_START = {0, 0, 1, 1, 2, 3, 4, 4, 5, 5};
    static final String[] GEN = {"本宫", "一世", "二世", "三世", "四世", "五世", "游魂", "归魂"};
    static final int[] GEN_SHI = {6, 1, 2, 3, 4, 5, 4, 3};
    static final String[] POS = {"初爻", "二爻", "三爻", "四爻", "五爻", "上爻"};
    /** Short names by upper trigram (row) and lower trigram (column), both in TRI order. */
    private static final String[] SHORT = {
            "坤 复 师 临 谦 明夷 升 泰", "豫 震 解 归妹 小过 丰 恒 大壮", "比 屯 坎 节 蹇 既济 井 需",
            "萃 随 困 兑 咸 革 大过 夬", "剥 颐 蒙 损 艮 贲 蛊 大畜", "晋 噬嗑 未济 睽 旅 离 鼎 大有",
            "观 益 涣 中孚 渐 家人 巽 小畜", "否 无妄 讼 履 遯 同人 姤 乾"};
    private static final int[] PALACE = new int[64], GENERATION = new int[64];

    static {
        // Eight palaces: from the pure hexagram, lines flip from the bottom one by one (一世..五世);
        // 游魂 turns line 4 back, 归魂 then restores the lower trigram.
        for (int p = 0; p < 8; p++) {
            int pure = p | p << 3;
            for (int g = 0; g <= 5; g++) place(pure ^ ((1 << g) - 1), p, g);
            int wander = pure ^ 0b011111 ^ 0b001000;
            place(wander, p, 6);
            place(wander ^ 0b000111, p, 7);
        }
    }

    private static void place(int code, int palace, int gen) {
        PALACE[code] = palace;
        GENERATION[code] = gen;
    }

    /** The casting codes yao1..yao6 (0 老阴, 1 少阳, 2 少阴, 3 老阳), bottom line first. */
    private final int[] yao;
    public final int main, changed;

    private Chart(int[] yao) {
        this.yao = yao.clone();
        int m = 0, moving = 0;
        for (int i = 0; i < 6; i++) {
            if (yao[i] == 1 || yao[i] == 3) m |= 1 << i;
            if (yao[i] == 0 || yao[i] == 3) moving |= 1 << i;
        }
        main = m;
        changed = m ^ moving;
    }

    /** Casts a chart from yao1..yao6 (bottom first); each must be 0..3. */
    public static Chart cast(int... yao) {
        if (yao.length != 6) throw new IllegalArgumentException("six lines needed");
        for (int y : yao) if (y < 0 || y > 3) throw new IllegalArgumentException("line code " + y);
        return new Chart(yao);
    }

    // ---- per-hexagram rules ----

    public static String name(int code) {
        int up = code >> 3, low = code & 7;
        String s = SHORT[up].split(" ")[low];
        return up == low ? TRI.charAt(up) + "为" + IMAGE.charAt(up) : "" + IMAGE.charAt(up) + IMAGE.charAt(low) + s;
    }

    public static int palaceOf(int code) { return PALACE[code]; }

    public static int shiOf(int code) { return GEN_SHI[GENERATION[code]]; }

    public static int yingOf(int code) { return (shiOf(code) + 2) % 6 + 1; }

    /** The branch of line i (0 = bottom) under 纳甲. */
    public static char branch(int code, int i) {
        return NAJIA[i < 3 ? code & 7 : code >> 3].charAt(i);
    }

    public static char elem(char branch) { return BRANCH_ELEM.charAt(BRANCH.indexOf(branch)); }

    /** 六亲 of an element seen from the palace element. */
    public static String kin(char palaceElem, char e) {
        return KIN[(ELEM.indexOf(e) - ELEM.indexOf(palaceElem) + 5) % 5];
    }

    /** 0 same, 1 a generates b, 2 a overcomes b, 3 b overcomes a, 4 b generates a. */
    static int rel(char a, char b) { return (ELEM.indexOf(b) - ELEM.indexOf(a) + 5) % 5; }

    /** 六神 from the day stem, top line first (the bottom line starts the cycle). */
    public static List<String> spirits(String dayStem) {
        int start = SPIRIT_START[STEM.indexOf(dayStem.charAt(0))];
        List<String> out = new ArrayList<>();
        for (int i = 5; i >= 0; i--) out.add(SPIRIT[(start + i) % 6]);
        return out;
    }

    // ---- this cast ----

    public String name() { return name(main); }

    public String changedName() { return name(changed); }

    public boolean moving(int i) { return yao[i] == 0 || yao[i] == 3; }

    public boolean hasMoving() { return main != changed; }

    public String palace() { return TRI.charAt(PALACE[main]) + "宫"; }

    public char palaceElement() { return TRI_ELEM.charAt(PALACE[main]); }

    public String generation() { return GEN[GENERATION[main]]; }

    public int shi() { return shiOf(main); }

    public int ying() { return yingOf(main); }

    public int changedShi() { return shiOf(changed); }

    public int changedYing() { return yingOf(changed); }

    private String line(int code, int i) { char b = branch(code, i); return "" + b + elem(b); }

    private String lineKin(int code, int i) { return kin(palaceElement(), elem(branch(code, i))); }

    /** Branch and element of each line, e.g. 戌土, top first. */
    public List<String> branches(boolean ofChanged) {
        List<String> out = new ArrayList<>();
        for (int i = 5; i >= 0; i--) out.add(line(ofChanged ? changed : main, i));
        return out;
    }

    /** 六亲 of each line against the main hexagram's palace, top first. */
    public List<String> kins(boolean ofChanged) {
        List<String> out = new ArrayList<>();
        for (int i = 5; i >= 0; i--) out.add(lineKin(ofChanged ? changed : main, i));
        return out;
    }

    /** Line codes, top first; in the changed hexagram a moving line shows as 1 or 2. */
    public List<Integer> codes(boolean ofChanged) {
        List<Integer> out = new ArrayList<>();
        for (int i = 5; i >= 0; i--) out.add(!ofChanged || !moving(i) ? yao[i] : yao[i] == 0 ? 1 : 2);
        return out;
    }

    public String shiYing() {
        List<String> out = new ArrayList<>();
        for (int i = 6; i >= 1; i--) out.add(i == shi() ? "世" : i == ying() ? "应" : "");
        return String.join("<br/>", out);
    }

    /** 伏神: the 六亲 missing from the main hexagram, taken from its palace's pure hexagram. */
    public String hidden() {
        Set<String> present = new HashSet<>(kins(false));
        int pure = PALACE[main] * 9;
        List<String> out = new ArrayList<>();
        for (int i = 5; i >= 0; i--) {
            String k = lineKin(pure, i);
            out.add(present.contains(k) ? "" : k + line(pure, i));
        }
        return String.join("<br/>", out);
    }

    /** Year, month, day and hour pillars and the day's 空亡 at a local (China) time. */
    public record Day(String year, String month, String day, String hour, String kong) {
        public static Day of(LocalDateTime t) {
            Lunar l = Solar.fromYmdHms(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), 0).getLunar();
            return new Day(l.getYearInGanZhiExact(), l.getMonthInGanZhiExact(), l.getDayInGanZhiExact(),
                    l.getTimeInGanZhi(), l.getDayXunKongExact());
        }
    }

    /** The reply's paipan object. */
    public Map<String, Object> paipan(Day d) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("zhuguaming", name());
        p.put("bianguaming", changedName());
        p.put("guagong", palace());
        p.put("bianshi", String.valueOf(changedShi()));
        p.put("bianying", String.valueOf(changedYing()));
        p.put("zhuguayaoarr", codes(false));
        p.put("bianguayaoarr", codes(true));
        p.put("zhuguadizhiarr", branches(false));
        p.put("bianguadizhiarr", branches(true));
        p.put("zhugualiuqinarr", kins(false));
        p.put("biangualiuqinarr", kins(true));
        p.put("liushenarr", spirits(d.day()));
        p.put("zhuguashiying", shiYing());
        p.put("fushen", hidden());
        p.put("nianzhu", d.year() + "年");
        p.put("yuezhu", d.month() + "月");
        p.put("rizhu", d.day() + "日");
        p.put("shizhu", d.hour() + "时");
        p.put("kongwang", d.kong() + "空");
        return p;
    }

    private static final String[] TURN = {"化出比和之爻", "化泄，气势外耗", "化出所克之爻，力有所耗", "回头克，反受其制", "回头生，得变爻相助"};

    /** The interpretation: titled sections written from this chart for a question and its 用神. */
    public List<Map<String, String>> reading(Day d, String question, String use) {
        List<Map<String, String>> out = new ArrayList<>();
        List<String> sp = spirits(d.day());
        char pe = palaceElement();
        StringBuilder s = new StringBuilder("所问：" + question + "<br/>本卦" + name() + "，上" + TRI.charAt(main >> 3) + "下"
                + TRI.charAt(main & 7) + "，属" + palace() + "（" + pe + "），为" + generation() + "卦。<br/>");
        s.append(hasMoving() ? "动而成变卦" + changedName() + "，属" + TRI.charAt(PALACE[changed]) + "宫" + GEN[GENERATION[changed]]
                + "卦，世在" + POS[changedShi() - 1] + "。" : "六爻安静，无变卦，以本卦论断。");
        section(out, "卦象", s);

        int si = shi() - 1, yi = ying() - 1;
        char se = elem(branch(main, si)), ye = elem(branch(main, yi));
        String[] sy = {"世应比和，彼此势均力敌", "世生应，己方付出较多", "世克应，主动权在我", "应克世，外力多有阻碍", "应生世，可得他人相助"};
        s = new StringBuilder("世爻在" + POS[si] + "，" + line(main, si) + lineKin(main, si) + "，临" + sp.get(5 - si) + "；应爻在"
                + POS[yi] + "，" + line(main, yi) + lineKin(main, yi) + "，临" + sp.get(5 - yi) + "。<br/>" + sy[rel(se, ye)] + "。");
        if (d.kong().indexOf(branch(main, si)) >= 0) s.append("世爻旬空，心意未定，宜待出空再行。");
        section(out, "世应", s);

        s = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (!moving(i)) continue;
            char a = elem(branch(main, i)), b = elem(branch(changed, i));
            s.append(POS[i]).append(yao[i] == 3 ? "老阳" : "老阴").append("动，").append(line(main, i)).append(lineKin(main, i))
                    .append("化").append(line(changed, i)).append(lineKin(changed, i)).append("，").append(TURN[rel(a, b)]).append("。<br/>");
        }
        if (s.length() > 0) s.setLength(s.length() - 5);
        section(out, "动爻", s.length() == 0 ? new StringBuilder("六爻安静，无动爻，事态平稳，以世应与用神论之。") : s);

        section(out, "用神", useGod(d, use));
        return out;
    }

    private StringBuilder useGod(Day d, String use) {
        StringBuilder s = new StringBuilder("用神取" + use + "。");
        int pick = -1, code = main;
        if ("世爻".equals(use)) pick = shi() - 1;
        else for (int i = 0; i < 6; i++) // of several, prefer the one holding 世, then a moving one
            if (lineKin(main, i).equals(use) && (pick < 0 || rank(i) > rank(pick))) pick = i;
        if (pick < 0) {
            code = PALACE[main] * 9;
            for (int i = 0; i < 6 && pick < 0; i++) if (lineKin(code, i).equals(use)) pick = i;
            s.append("用神").append(line(code, pick)).append("不上卦，伏于").append(POS[pick]).append(line(main, pick))
                    .append(lineKin(main, pick)).append("之下，事多隐而未发。");
        } else {
            s.append("用神").append(line(main, pick)).append("在").append(POS[pick]).append("。");
            if (pick == shi() - 1) s.append("用神持世，事与己身相关，把握在我。");
        }
        char b = branch(code, pick), e = elem(b);
        int score = 0;
        String[] month = {"得月建扶持", "", "", "受月建克制", "得月令生助"};
        String[] day = {"得日辰扶持", "", "", "受日辰克制", "得日辰生助"};
        int rm = rel(e, elem(d.month().charAt(1))), rd = rel(e, elem(d.day().charAt(1)));
        score += rm == 0 || rm == 4 ? 1 : rm == 3 ? -1 : 0;
        score += rd == 0 || rd == 4 ? 1 : rd == 3 ? -1 : 0;
        s.append(month[rm].isEmpty() ? "于月令休囚" : month[rm]).append("，").append(day[rd].isEmpty() ? "日辰不助" : day[rd]).append("。");
        if (code == main && moving(pick)) {
            int rc = rel(e, elem(branch(changed, pick)));
            score += rc == 4 ? 1 : rc == 3 ? -1 : 0;
            s.append("用神发动，").append(TURN[rc]).append("。");
        }
        if (d.kong().indexOf(b) >= 0) {
            score--;
            s.append("用神旬空，一时难以落实。");
        }
        s.append("<br/>").append(score >= 2 ? "用神旺相，所问之事可成，宜积极进取。" : score >= 0 ? "用神平和，事可缓成，宜稳中求进。"
                : "用神衰弱，事多阻滞，宜守不宜攻，待时而动。");
        return s;
    }

    private int rank(int i) { return (i == shi() - 1 ? 2 : 0) + (moving(i) ? 1 : 0); }

    private static void section(List<Map<String, String>> out, String title, CharSequence content) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("content", content.toString());
        out.add(m);
    }
}
