package com.valdanex.helper.model.local

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {

    @Test
    fun savedValuesWinOverDefaultsAndUnsavedDaysReadAsNow() {
        assertEquals("ko", DataStore.getChannelLanguage("ko"))
        DataStore.saveChannelLanguage("ja")
        assertEquals("ja", DataStore.getChannelLanguage("ko"))

        val now = System.currentTimeMillis() / 1000
        assertFalse(DataStore.hasAdCountFirstDay)
        assertTrue(DataStore.adCountFirstDay in now..now + 1)
        DataStore.saveAdCountFirstDay(1000)
        assertTrue(DataStore.hasAdCountFirstDay)
        assertEquals(1000L, DataStore.adCountFirstDay)
    }
}
