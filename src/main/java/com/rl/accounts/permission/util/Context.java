/*
 * Groups byte-coded enums for department type, logical deletion and public-account type. Each
 * constant pairs a stored byte with a Chinese description, and each enum offers a static lookup
 * from that byte back to its constant plus a toString that delegates to JsonMapper.
 */
package com.rl.accounts.permission.util;

/**
 * 常量
 */
public class Context {

    /**
     * 部门类型
     *
     */
    public enum DepartmentType {

        DELETE((byte) 0, "部门"),
        NORMAL((byte) 1, "小组");

        private final byte value;
        private final String desc;

        DepartmentType(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose byte matches;
         * any byte other than 0 or 1 gives null, e.g. getDepartmentType((byte) 2), so callers must
         * check for null before use.
         */
        public static DepartmentType getDepartmentType(byte value) {
            for (DepartmentType departmentType : DepartmentType.values()) {
                if (departmentType.getValue() == value) {
                    return departmentType;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // The string form is whatever JsonMapper produces for the constant, not name(), so
            // code that compares toString() output depends on that mapper.
            return JsonMapper.toJsonString(this);
        }
    }

    /**
     * 逻辑删除
     *
     */
    public enum LogicDelete {

        DELETE((byte) 0, "以删除"),
        NORMAL((byte) 1, "正常");
        private final byte value;
        private final String desc;
        /**
         * TAG is a static constant shared by the enum, not a per-constant field; it holds the name
         * "logicDelete" for use outside the enum.
         */
        public static final String TAG = "logicDelete";

        LogicDelete(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Same linear lookup as the other enums: 0 and 1 resolve, every other byte returns null.
         */
        public static LogicDelete getLogicDelete(byte value) {
            for (LogicDelete delete : LogicDelete.values()) {
                if (delete.getValue() == value) {
                    return delete;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return JsonMapper.toJsonString(this);
        }
    }

    /**
     * 公众号类型
     *
     */
    public enum MPWechartType {

        /**
         * Codes here start at 1, unlike the other two enums, so getMPWechartType((byte) 0) returns
         * null rather than a constant.
         */
        SUBSCRIBE((byte) 1, "订阅号"),
        SERVICE((byte) 2, "服务号");
        private final byte value;
        private final String desc;

        MPWechartType(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns null for any byte other than 1 or 2.
         */
        public static MPWechartType getMPWechartType(byte value) {
            for (MPWechartType mpWechartType : MPWechartType.values()) {
                if (mpWechartType.getValue() == value) {
                    return mpWechartType;
                }
            }
            return null;

        }

        @Override
        public String toString() {
            return JsonMapper.toJsonString(this);
        }
    }

}
