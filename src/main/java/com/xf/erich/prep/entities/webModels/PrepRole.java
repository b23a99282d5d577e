/*
 * Enum of the two user roles, teacher with code 1 and student with code 2. A static map gives
 * lookup by code, and display names are localized labels read from app string resources through
 * App.getContext().
 */
package com.xf.erich.prep.entities.webModels;

import com.xf.erich.prep.App;
import com.xf.erich.prep.R;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
public enum PrepRole {
    TEACHER(1),
    STUDENT(2);

    private final int value;

    PrepRole() {
        this.value = -1;
    }
    PrepRole(int value) {
        this.value = value;
    }

    /**
     * The static block fills this once, after the constants exist. valueOf(int) returns null for
     * any code not in the map, for example 3.
     */
    private static Map<Integer, PrepRole> map = new HashMap<Integer, PrepRole>();
    static {
        for (PrepRole role : PrepRole.values()) {
            map.put(role.value, role);
        }
    }

    public int getValue() {
        return this.value;
    }

    public static PrepRole valueOf(int value) {
        return map.get(value);
    }

    // 返回我的角色名
    @Override
    public String toString() {
        String roleName;
        switch (this) {
            case TEACHER:
                roleName = App.getContext().getString(R.string.teacher);
                break;
            case STUDENT:
                roleName = App.getContext().getString(R.string.student);
                break;
            default:
                roleName = super.toString();
                break;
        }
        return roleName;
    }

    // 返回相反角色的名字
    public String getOppositeName() {
        String roleName;
        switch (this) {
            case TEACHER:
                roleName = App.getContext().getString(R.string.student);
                break;
            case STUDENT:
                roleName = App.getContext().getString(R.string.teacher);
                break;
            default:
                throw new IllegalStateException();
        }
        return roleName;
    }
}
