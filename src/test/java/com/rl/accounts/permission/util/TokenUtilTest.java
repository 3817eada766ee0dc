package com.rl.accounts.permission.util;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/**
 * token 中的用户id
 */
class TokenUtilTest {

    @Test
    void tokenCarriesTheUserId() {
        assertThat(TokenUtil.getIdByToken(TokenUtil.createNewToken(42))).isEqualTo(42);
        assertThat(TokenUtil.createNewToken(42)).isNotEqualTo(TokenUtil.createNewToken(42));
    }

    @Test
    void shortOrMalformedTokenGivesMinusOne() {
        assertThat(TokenUtil.getIdByToken(null)).isEqualTo(-1);
        assertThat(TokenUtil.getIdByToken(TokenUtil.newStrRandom())).isEqualTo(-1);
        assertThat(TokenUtil.getIdByToken(TokenUtil.newStrRandom() + "x" + TokenUtil.newStrRandom())).isEqualTo(-1);
    }
}
