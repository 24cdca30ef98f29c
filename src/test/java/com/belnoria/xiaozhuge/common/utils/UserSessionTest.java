/*
 * Exercises UserSession's static state in order within each test. The business key chosen with
 * saveBusiness drives the kind checks. The factory's type list is kept only once a server address
 * is saved, and clearSession drops it again.
 */
package com.belnoria.xiaozhuge.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The company-type rules every menu and screen variant rests on: the chosen system type decides
 * CNC / assembly / mold, and the types the factory has come from the saved server address.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Starts from fresh state, where the key is IMM; each saveBusiness replaces the kind, so after
     * the CNC call isImm is false again.
     */
    @Test
    public void theChosenSystemTypeDecidesTheCompanyKind() {
        // nothing chosen yet: an injection-mold company
        assertEquals("IMM", UserSession.getBusinessKey());
        assertTrue(UserSession.isImm());
        assertFalse(UserSession.isCncOrAssembly());
        assertFalse(UserSession.useMacFragments());

        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        assertTrue(UserSession.isAssembly());
        assertFalse(UserSession.isCnc());
        assertTrue(UserSession.useMacFragments());

        UserSession.saveBusiness("CNC", "Machining");
        assertTrue(UserSession.isCnc());
        assertTrue(UserSession.isCncOrAssembly());
        assertFalse(UserSession.isImm());
    }

    @Test
    public void theFactorysTypesCountOnlyForALoggedInUserWithASavedAddress() {
        List<GetCompanySystemTypesEntity> types = List.of(type("IMM", "Injection"), type("CNC", "Machining"));
        // without a saved address the list goes where the readers don't look
        UserUtils.setKey("K1");
        UserSession.setBusinessList(types);
        assertNull(UserSession.getBusinessList());
        assertFalse(UserSession.hasImmAndCnc());

        // An empty address entity is enough; the list has to be set again after it before the
        // types can be read.
        UserSession.saveServerAddress(new ServerAddressNewEntity());
        UserSession.setBusinessList(types);
        assertTrue(UserSession.hasImmAndCnc());
        assertTrue(UserSession.containsAllTypes("CNC"));
        // containsAllTypes needs every code given: ASSEMBLY is missing, so the pair fails although
        // CNC alone passes.
        assertFalse(UserSession.containsAllTypes("CNC", "ASSEMBLY"));
        // The business code joins the list's codes with commas, in list order.
        assertEquals("IMM,CNC", UserSession.getBusinessCode());

        UserSession.clearSession();
        assertFalse(UserSession.containsAllTypes("CNC"));
        // With the session cleared, the code falls back to IMM, the same default the first test
        // starts from.
        assertEquals("IMM", UserSession.getBusinessCode());
    }

    private static GetCompanySystemTypesEntity type(String code, String name) {
        GetCompanySystemTypesEntity type = new GetCompanySystemTypesEntity();
        type.setSystemType(code);
        type.setSystemTypeName(name);
        return type;
    }
}
