package ru.p5277.cip.dexp;

public enum ECode {
    FUNC_EVENT(1);

    private final int code;

    ECode(int _code) {
        code = _code;
    }

    //null for a code not held here
    public static ECode get(int _code) {
        for (ECode c : values()) {
            if (c.code == _code) {
                return c;
            }
        }
        return null;
    }
}
