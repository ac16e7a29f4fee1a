/*
 * Builds the digit groups of a combination keypad and checks PINs against them. generatePattern
 * puts the ten shuffled digits into four groups of three, groups 0 and 1 sharing one digit and
 * groups 2 and 3 another, and regenerates while the fake click from the stored group indexes would
 * match the password. matchGroups and isPathMatch are the two match rules; shuffleGroups trades
 * digits between the pairs. The digit list and retry counter are static, shared by all calls.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.text.TextUtils;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.point.Point2;
import com.torronia.screenlocker.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PGPinAlgorithm {

    // 保存所有数字
    private static List<Character> digits = new ArrayList<>();

    /**
     * Regenerations in the current generatePattern run; tryFakeClick stops asking for more once it
     * passes 10.
     */
    private static int randomTime;

    static {
        digits.clear();
        for (char i = '0'; i <= '9'; i++) {
            digits.add(i);
        }
    }

    /**
     * 打乱数字位置
     */
    private static List[] buildGroups() {
        // Shuffles the shared list in place, then slices it by position into groups of 3, 2, 3 and
        // 2 digits.
        Collections.shuffle(digits);

        List[] groups = new ArrayList[4];
        groups[0] = new ArrayList<>();
        groups[0].add(digits.get(0));
        groups[0].add(digits.get(1));
        groups[0].add(digits.get(2));

        groups[1] = new ArrayList<>();
        groups[1].add(digits.get(3));
        groups[1].add(digits.get(4));

        groups[2] = new ArrayList<>();
        groups[2].add(digits.get(5));
        groups[2].add(digits.get(6));
        groups[2].add(digits.get(7));

        groups[3] = new ArrayList<>();
        groups[3].add(digits.get(8));
        groups[3].add(digits.get(9));

        return groups;
    }


    /**
     * 生成组合键盘的图案
     */
    public static List[] generatePattern(String pwd) {
        List[] groups = buildGroups();

        // Copies one of group 0's three digits into group 1, and one of group 2's into group 3, so
        // each pair shares exactly one digit; the index must stay below 3.
        int randomIndex = RandomUtils.randomBelow(3);
        groups[1].add(groups[0].get(randomIndex));

        randomIndex = RandomUtils.randomBelow(3);
        groups[3].add(groups[2].get(randomIndex));

        // Each retry starts from a fresh shuffle; after 11 retries the last groups are returned
        // even if they still match.
        if (tryFakeClick(pwd, groups)) {
            return generatePattern(pwd);
        }

        System.out.println("mRandomTime------->"+randomTime);

        // remember must reset this
        randomTime = 0;

        return groups;
    }

    // 检查按当前分组点击是否会被识别为密码，是则需要重新生成（最多重试若干次）
    private static boolean tryFakeClick(String pwd, List[] groups) {

        if (randomTime <= 10) {
            List<Integer> groupIndexes = LockerConfig.getPgKeyboardIndex();
            String fakeClickPwd = buildFakePassword(groups, groupIndexes);

            // When the index count differs from the PIN length, runs of digits are checked by
            // isPathMatch; otherwise each group must share one digit with the PIN digit at its
            // position.
            if (groupIndexes.size() != pwd.length()) {
                if (isPathMatch(fakeClickPwd, pwd)) {
                    randomTime++;
                    return true;
                }
            } else if (matchGroups(fakeClickPwd, toGroupedString(pwd))) {
                randomTime++;
                return true;
            }
        }
        return false;
    }

    // 按分组下标拼出各组数字，组之间用 # 分隔
    private static String buildFakePassword(List[] groups, List<Integer> groupIndexes) {
        StringBuilder fakePwd = new StringBuilder();
        for (int i = 0; i < groupIndexes.size(); i++) {
            Integer index = groupIndexes.get(i);
            // Indexes of 4 or more are skipped; e.g. indexes [0, 2] with group 0 = [1,2,3] and
            // group 2 = [7,8,9] give "123#789".
            if (index < groups.length) {
                List numbers = groups[index];
                if (i == 0) {
                    fakePwd.append(joinGroup(numbers));
                } else {
                    fakePwd.append("#" + joinGroup(numbers));
                }
            }
        }
        return fakePwd.toString();
    }

    private static String joinGroup(List numbers) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            stringBuilder.append(String.valueOf(numbers.get(i)));
        }
        return stringBuilder.toString();
    }


    /**
     * 验证密码是否匹配图案
     */
    public static boolean matchGroups(String compactPin, String pin) {
        if (TextUtils.isEmpty(compactPin) || TextUtils.isEmpty(pin)) {
            return false;
        }
        // Group counts must be equal and each pair of groups must have exactly one element in
        // CollectionUtils.intersect's result, else newPin is emptied and false returned; e.g.
        // "123#456" against "2#5" gives true, against "2#7" false.
        String[] patternGroups = compactPin.split("#");
        String[] pinGroups = pin.split("#");

        String newPin = "";
        if (patternGroups != null && pinGroups != null && patternGroups.length == pinGroups.length) {

            List<Character>[] patternGroupsList = new ArrayList[patternGroups.length];
            List<Character>[] pinGroupsList = new ArrayList[patternGroups.length];

            for (int i = 0; i < patternGroups.length; i++) {
                patternGroupsList[i] = new ArrayList<>();
                pinGroupsList[i] = new ArrayList<>();
                String patternGroup = patternGroups[i];
                String pinGroup = pinGroups[i];
                for (int j = 0; j < patternGroup.length(); j++) {
                    patternGroupsList[i].add(patternGroup.charAt(j));
                }
                for (int j = 0; j < pinGroup.length(); j++) {
                    pinGroupsList[i].add(pinGroup.charAt(j));
                }
            }


            for (int i = 0; i < patternGroups.length; i++) {
                List<Character> result = CollectionUtils.intersect(patternGroupsList[i], pinGroupsList[i]);
                if (result.size() != 1) {
                    newPin = "";
                    break;
                } else {
                    newPin = newPin + result.get(0);
                }
            }
        }
        return !TextUtils.isEmpty(newPin);
    }


    /**
     * 每一位之间用 # 分隔，如 1234 输出 1#2#3#4
     */
    public static String toGroupedString(String pin) {
        String groupPin = "";
        for (int i = 0; i < pin.length(); i++) {
            if (!TextUtils.isEmpty(groupPin)) {
                groupPin = groupPin + "#";
            }
            groupPin = groupPin + pin.charAt(i);
        }
        return groupPin;
    }

    // 在四个分组之间交换数字，生成新的分组
    public static List[] shuffleGroups(List[] groups) {
        // Expects groups shaped as generatePattern builds them: groups 0 and 1 each need at least
        // three digits, as two are taken from index 1 of each.
        if (groups == null || groups.length != 4) {
            return null;
        }

        List[] shuffledGroups = new ArrayList[4];
        // Only list references are copied, so the caller's inner lists are changed too.
        Arrays.asList(groups).toArray(shuffledGroups);

        // After (0,1) the recursion also fronts the digit groups 2 and 3 share; the calls for
        // (0,2) and (0,3) change nothing unless exactly one digit is shared.
        moveCommonToFront(shuffledGroups, 0, 1);
        moveCommonToFront(shuffledGroups, 0, 2);
        moveCommonToFront(shuffledGroups, 0, 3);

        // temp is an Object, so remove(Object) deletes by value. The moves send each group's
        // digits after index 0 to the other pair: e.g. [c,a,b], [c,d,e], [k,x,y], [k,z,w] become
        // [c,x,z], [c,y,w], [k,a,d], [k,b,e] before the final shuffle.
        Object temp = shuffledGroups[0].get(1);
        shuffledGroups[0].remove(temp);
        shuffledGroups[2].add(temp);
        temp = shuffledGroups[0].get(1);
        shuffledGroups[0].remove(temp);
        shuffledGroups[3].add(temp);

        temp = shuffledGroups[1].get(1);
        shuffledGroups[1].remove(temp);
        shuffledGroups[2].add(temp);
        temp = shuffledGroups[1].get(1);
        shuffledGroups[1].remove(temp);
        shuffledGroups[3].add(temp);

        temp = shuffledGroups[2].get(1);
        shuffledGroups[2].remove(temp);
        shuffledGroups[0].add(temp);
        temp = shuffledGroups[2].get(1);
        shuffledGroups[2].remove(temp);
        shuffledGroups[1].add(temp);

        temp = shuffledGroups[3].get(1);
        shuffledGroups[3].remove(temp);
        shuffledGroups[0].add(temp);
        temp = shuffledGroups[3].get(1);
        shuffledGroups[3].remove(temp);
        shuffledGroups[1].add(temp);

        for (List group : shuffledGroups) {
            Collections.shuffle(group);
        }
        return shuffledGroups;
    }

    /**
     * 验证密码是否匹配图案
     */
    public static boolean isPathMatch(String patternPath, String pwd) {

        // Points are (index in pwd, group index); each pass extends every point by one character,
        // staying in its group or moving to the next, so a match splits pwd into one non-empty run
        // per group, in order.
        String[] groups = patternPath.split("#");

        int pwdLength = pwd.length();
        int groupCount = groups.length;
        Set<Point2> resultsOfPreLine = new HashSet<>();
        Set<Point2> resultsOfNextLine = new HashSet<>();
        if (pwdLength <= 0 || groupCount <= 0 || pwdLength < groupCount) {
            return false;
        }
        if (!groups[0].contains(pwd.charAt(0) + "")) {
            return false;
        }
        resultsOfPreLine.add(new Point2(0, 0));
        do {
            for (Point2 tempPoint : resultsOfPreLine) {
                if (tempPoint.x + 1 < pwdLength
                        && groups[tempPoint.y].contains(pwd.charAt(tempPoint.x + 1) + "")) {
                    resultsOfNextLine.add(new Point2(tempPoint.x + 1, tempPoint.y));
                }
                if ((tempPoint.x + 1 < pwdLength && tempPoint.y + 1 < groupCount)
                        && groups[tempPoint.y + 1].contains(pwd.charAt(tempPoint.x + 1) + "")) {
                    resultsOfNextLine.add(new Point2(tempPoint.x + 1, tempPoint.y + 1));
                }
            }

            // x grows by one per pass, so the loop ends within pwdLength passes, keeping the
            // furthest points reached.
            if (resultsOfNextLine.size() > 0) {
                resultsOfPreLine.clear();
                resultsOfPreLine.addAll(resultsOfNextLine);
                resultsOfNextLine.clear();
            } else {
                break;
            }
        } while (true);

        // E.g. "123#456" with "215" reaches (0,0), (1,0), (2,1) and matches; "21" stops at (1,0)
        // and fails.
        for (Point2 tempPoint : resultsOfPreLine) {
            if (tempPoint.x == pwdLength - 1 && tempPoint.y == groupCount - 1) {
                return true;
            }
        }
        return false;
    }

    // 两组只有一个共同数字时，把它移到两组的最前面
    private static void moveCommonToFront(List[] shuffledGroups, int leftGroupIndex, int rightGroupIndex) {
        List<Character> result = CollectionUtils.intersect(shuffledGroups[leftGroupIndex], shuffledGroups[rightGroupIndex]);
        // Only a single shared digit moves to index 0 of both groups; the complementary pair, e.g.
        // (2,3) after (0,1), is then treated the same way.
        if (result.size() == 1) {
            shuffledGroups[leftGroupIndex].remove(result.get(0));
            shuffledGroups[leftGroupIndex].add(0, result.get(0));
            shuffledGroups[rightGroupIndex].remove(result.get(0));
            shuffledGroups[rightGroupIndex].add(0, result.get(0));
            if (rightGroupIndex == 1) {
                moveCommonToFront(shuffledGroups, 2, 3);
            } else if (rightGroupIndex == 2) {
                moveCommonToFront(shuffledGroups, 1, 3);
            } else if (rightGroupIndex == 3) {
                moveCommonToFront(shuffledGroups, 1, 2);
            }
        }
    }
}
