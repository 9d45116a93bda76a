/*
 * Storage contract for outcome events: pending outcomes are listed, added, removed and updated by
 * name and notification influence id, unique outcome notification ids are saved and read back, and
 * outcomes are saved by name with a count.
 */
package com.onesignal.outcome.influence;

import com.onesignal.t8;

import java.util.List;
import java.util.Set;

public interface OutcomeStore {
    List<OutcomeEvent> getPendingOutcomes();

    void addOutcome(OutcomeEvent outcomeEvent);

    void removeOutcome(OutcomeEvent event);

    void updateOutcome(String outcomeName, String notificationInfluenceId);

    void saveUniqueOutcomes(Set<String> uniqueOutcomeNotificationIds);

    Set<String> getUniqueOutcomeIds();

    void saveOutcome(String name, int count, OutcomeEvent event, t8 messageDriver);

    List<com.onesignal.dc.c.a> saveOutcomes(String name, List<com.onesignal.dc.c.a> outcomes);

    void updateOutcomeCache(OutcomeEvent event);
}
