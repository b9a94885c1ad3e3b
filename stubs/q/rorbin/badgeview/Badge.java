// Stand-in for BadgeView's Badge (q.rorbin.badgeview): not served by any registry; only the members the app calls.
package q.rorbin.badgeview;

public interface Badge {
    /** 0 hides the badge, a negative number shows a dot, a positive one shows the number. */
    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge stroke(int color, float width, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    void hide(boolean animate);
}
