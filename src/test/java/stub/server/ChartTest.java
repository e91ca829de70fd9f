/*
 * Checks the stub server's Chart class against hexagrams whose charts are known. Each test casts
 * six codes with the cast helper and compares the name, palace, generation, shi and ying
 * positions, the branches and kins of the original and changed hexagram, and the hidden-spirit and
 * shi/ying strings. Chart.spirits and paipan are also checked, with a Day built from a fixed date
 * and time. Positions given as numbers count from the bottom, 1 to 6, while lists and strings read
 * from the top.
 */
package stub.server;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Checks the chart rules of the stand-in backend (a replacement for the app's server, which can't
 * be had) against hexagrams whose charts are known from the standard 纳甲 and 八宫 tables. Lines
 * are written bottom first as cast codes (1 少阳, 2 少阴, 0 老阴, 3 老阳); lists read top first.
 */
public class ChartTest {

    /**
     * Each character minus '0' gives the code, so the string needs six digits from 0 to 3; y[0] is
     * the bottom line.
     */
    private static Chart cast(String bottomFirst) {
        int[] y = new int[6];
        for (int i = 0; i < 6; i++) y[i] = bottomFirst.charAt(i) - '0';
        return Chart.cast(y);
    }

    private static List<String> list(String... s) { return Arrays.asList(s); }

    @Test
    public void pureQian() {
        Chart c = cast("111111");
        assertEquals("乾为天", c.name());
        assertEquals("乾宫", c.palace());
        assertEquals("本宫", c.generation());
        assertEquals(6, c.shi());
        assertEquals(3, c.ying());
        assertEquals(list("戌土", "申金", "午火", "辰土", "寅木", "子水"), c.branches(false));
        assertEquals(list("父母", "兄弟", "官鬼", "父母", "妻财", "子孙"), c.kins(false));
        assertEquals("世<br/><br/><br/>应<br/><br/>", c.shiYing());
        assertEquals("<br/><br/><br/><br/><br/>", c.hidden());
        assertEquals("乾为天", c.changedName());
    }

    @Test
    public void palaceGenerationsGiveShiAndYing() {
        // Each row holds the bottom-first codes, then the name, palace, generation, shi and ying.
        // Ying always lies three lines from shi: shi 2 gives 5, and shi 4 gives 1.
        Object[][] cases = {
                {"211111", "天风姤", "乾宫", "一世", 1, 4},
                {"222112", "泽地萃", "兑宫", "二世", 2, 5},
                {"112221", "山泽损", "艮宫", "三世", 3, 6},
                {"212121", "火水未济", "离宫", "三世", 3, 6},
                {"121112", "泽火革", "坎宫", "四世", 4, 1},
                {"121122", "雷火丰", "坎宫", "五世", 5, 2},
                {"122121", "火雷噬嗑", "巽宫", "五世", 5, 2},
                {"121222", "地火明夷", "坎宫", "游魂", 4, 1},
                {"211112", "泽风大过", "震宫", "游魂", 4, 1},
                {"112122", "雷泽归妹", "兑宫", "归魂", 3, 6},
                {"222212", "水地比", "坤宫", "归魂", 3, 6},
        };
        for (Object[] k : cases) {
            Chart c = cast((String) k[0]);
            assertEquals(k[0] + " name", k[1], c.name());
            // Later messages use the expected name, so a failure shows which hexagram it was.
            assertEquals(k[1] + " palace", k[2], c.palace());
            assertEquals(k[1] + " generation", k[3], c.generation());
            assertEquals(k[1] + " shi", k[4], c.shi());
            assertEquals(k[1] + " ying", k[5], c.ying());
        }
    }

    @Test
    public void najiaKinAndHiddenSpirit() {
        Chart gou = cast("211111"); // 乾宫 lacks 妻财: 寅木 of 乾为天 hides under line 2
        assertEquals(list("戌土", "申金", "午火", "酉金", "亥水", "丑土"), gou.branches(false));
        assertEquals(list("父母", "兄弟", "官鬼", "兄弟", "子孙", "父母"), gou.kins(false));
        assertEquals("<br/><br/>应<br/><br/><br/>世", gou.shiYing());
        assertEquals("<br/><br/><br/><br/>妻财寅木<br/>", gou.hidden());

        Chart mingyi = cast("121222"); // 坎宫 lacks 妻财: 午火 of 坎为水 hides under line 3
        assertEquals(list("酉金", "亥水", "丑土", "亥水", "丑土", "卯木"), mingyi.branches(false));
        assertEquals(list("父母", "兄弟", "官鬼", "兄弟", "官鬼", "子孙"), mingyi.kins(false));
        assertEquals("<br/><br/><br/>妻财午火<br/><br/>", mingyi.hidden());
    }

    @Test
    public void movingLinesFlipIntoTheChangedHexagram() {
        Chart old = cast("311111"); // 老阳 at the bottom: 乾 becomes 姤
        assertEquals("天风姤", old.changedName());
        // codes(false) reads top first, so the moving bottom line comes last. codes(true) turns 3
        // (老阳) into 2, a plain yin line.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 3), old.codes(false));
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 2), old.codes(true));
        assertEquals(list("戌土", "申金", "午火", "酉金", "亥水", "丑土"), old.branches(true));
        assertEquals(list("父母", "兄弟", "官鬼", "兄弟", "子孙", "父母"), old.kins(true));
        assertEquals(1, old.changedShi());
        assertEquals(4, old.changedYing());

        Chart yin = cast("222220"); // 老阴 at the top: 坤 becomes 剥, 六亲 still read from 坤宫 (土)
        assertEquals("坤为地", yin.name());
        assertEquals("山地剥", yin.changedName());
        assertEquals(Arrays.asList(0, 2, 2, 2, 2, 2), yin.codes(false));
        // In the changed hexagram the top 0 (老阴) becomes 1, and the other lines keep their codes.
        assertEquals(Arrays.asList(1, 2, 2, 2, 2, 2), yin.codes(true));
        assertEquals(list("酉金", "亥水", "丑土", "卯木", "巳火", "未土"), yin.branches(false));
        assertEquals(list("寅木", "子水", "戌土", "卯木", "巳火", "未土"), yin.branches(true));
        assertEquals(list("官鬼", "妻财", "兄弟", "官鬼", "父母", "兄弟"), yin.kins(true));
        // The shi and ying of the changed hexagram come from its own place, 5 and 2 for 剥, while
        // its kins above are still read from 坤宫.
        assertEquals(5, yin.changedShi());
        assertEquals(2, yin.changedYing());
    }

    @Test
    public void sixSpiritsStartFromTheDayStemAtTheBottom() {
        // Lists read top first, so the day stem picks the last entry: 甲 starts at 青龙, 戊 at 勾陈, 己
        // at 螣蛇, 壬 at 玄武, and each list is the same cycle rotated.
        assertEquals(list("玄武", "白虎", "螣蛇", "勾陈", "朱雀", "青龙"), Chart.spirits("甲"));
        assertEquals(list("朱雀", "青龙", "玄武", "白虎", "螣蛇", "勾陈"), Chart.spirits("戊"));
        assertEquals(list("勾陈", "朱雀", "青龙", "玄武", "白虎", "螣蛇"), Chart.spirits("己"));
        assertEquals(list("白虎", "螣蛇", "勾陈", "朱雀", "青龙", "玄武"), Chart.spirits("壬"));
    }

    @Test
    public void pillarsAndVoidComeFromTheCalendar() {
        // 2025-06-01 10:30: 乙巳年 辛巳月 辛丑日 癸巳时, the 甲午 decade leaves 辰巳 void
        Map<String, Object> p = cast("111111").paipan(Chart.Day.of(LocalDateTime.of(2025, 6, 1, 10, 30)));
        assertEquals("乙巳年", p.get("nianzhu"));
        assertEquals("辛巳月", p.get("yuezhu"));
        assertEquals("辛丑日", p.get("rizhu"));
        assertEquals("癸巳时", p.get("shizhu"));
        assertEquals("辰巳空", p.get("kongwang"));
        // The spirits follow the day stem 辛, so the bottom line gets 白虎.
        assertEquals(list("螣蛇", "勾陈", "朱雀", "青龙", "玄武", "白虎"), p.get("liushenarr"));
    }
}
