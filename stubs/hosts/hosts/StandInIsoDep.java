package hosts;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric shadow of IsoDep that passes each APDU to the stand-in card in the field (give it
 * with {@code @Config(shadows = StandInIsoDep.class)}), and the tap that puts a card there.
 */
@Implements(IsoDep.class)
public class StandInIsoDep extends ShadowIsoDep {

    private static final int ISO_DEP = 3; // TagTechnology.ISO_DEP
    private static final Map<String, TransitCard> FIELD = new HashMap<>();

    @RealObject
    private IsoDep realIsoDep;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        TransitCard card = FIELD.get(TransitCard.toHex(realIsoDep.getTag().getId()));
        if (card == null) {
            throw new TagLostException();
        }
        return card.transceive(data);
    }

    /** The card is taken away from the phone: its tag is lost. */
    public static void takeAway(TransitCard card) {
        FIELD.values().remove(card);
    }

    /** The intent that the system sends when the card is tapped: TECH_DISCOVERED with its tag. */
    public static Intent tap(TransitCard card) {
        byte[] id = TransitCard.fromHex(card.cardNo().substring(0, 8));
        FIELD.put(TransitCard.toHex(id), card);
        Tag tag = Tag.createMockTag(id, new int[]{ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }
}
