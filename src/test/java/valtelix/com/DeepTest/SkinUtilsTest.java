/*
 * Checks SkinUtils.getSkinAnalysis: the level for percent scores at each bound, the four-line
 * layout, the 0–3 scale of skin colour and the text for an unknown category.
 */
package valtelix.com.DeepTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkinUtilsTest {

    /**
     * Lines of the result are separated by "\n", and index 1 is the level line.
     */
    private static String level(int score, String category) {
        return SkinUtils.getSkinAnalysis(score, category).split("\n")[1];
    }

    /**
     * For example, 20 is still 極差 and 21 is already 差, while 80 is 良 and 81 is 優.
     */
    @Test
    public void percentScoresMapToFiveLevelsAtTheirBounds() {
        assertEquals("分數等級: 極差", level(20, "色斑"));
        assertEquals("分數等級: 差", level(21, "色斑"));
        assertEquals("分數等級: 良", level(80, "色斑"));
        assertEquals("分數等級: 優", level(81, "色斑"));
        String full = SkinUtils.getSkinAnalysis(50, "細紋");
        assertTrue(full, full.matches("【細紋】\n分數等級: 中\n說明: .+\n建議: .+"));
    }

    @Test
    public void skinColourTakesLevelsZeroToThree() {
        assertEquals("分數等級: 優", level(0, "膚色"));
        assertEquals("分數等級: 差", level(3, "膚色"));
        assertEquals("分數等級: 膚色分析異常", level(4, "膚色"));
        assertEquals("分數等級: 膚色分析異常", level(-1, "膚色"));
    }

    @Test
    public void unknownCategoryGetsItsOwnMessage() {
        assertEquals("【皺紋】\n無對應功能說明\n建議：請確認輸入類型是否正確",
                SkinUtils.getSkinAnalysis(50, "皺紋"));
    }
}
