/*
 * Adapts one SuccessHandler to four NFCLocationManager delivery methods, chosen by the kind fixed
 * at construction. The success value is cast to the type that method expects.
 */
package nfc.callback;

import nl.galtatia.mrtd.model.NFCChipSupport;
import nl.galtatia.mrtd.util.SuccessHandler;
import nl.galtatia.nfclocation.DeviceNFCLocation;
import nl.galtatia.nfclocation.DocNFCLocation;
import nl.galtatia.nfclocation.NFCLocationManager;

public final class LocationCallback
    implements SuccessHandler
{
	/**
	 * Selects the path: 0 document location, 1 device location, 2 chip support, and any other
	 * value document chip support.
	 */
	public final int kind;

	public final NFCLocationManager manager;

	public final ErrorCallback target;

	public LocationCallback(NFCLocationManager manager, ErrorCallback target, int type)
	{
		super();

		this.kind = type;
		this.manager = manager;
		this.target = target;
	}

	@Override
	public void onSuccess(Object value)
	{
		// The default branch is reached only for kinds other than 0, 1 and 2, such as 3; a value
		// of the wrong type throws ClassCastException.
		switch(this.kind)
		{
			default:

				final NFCChipSupport support3 = (NFCChipSupport) value;
				NFCLocationManager.deliverDocumentChipSupport(this.manager, this.target, support3);
				break;

			case 1:

				final DeviceNFCLocation result3 = (DeviceNFCLocation) value;
				NFCLocationManager.deliverDeviceLocation(this.manager, this.target, result3);
				break;

			case 2:

				final NFCChipSupport support2 = (NFCChipSupport) value;
				NFCLocationManager.deliverChipSupport(this.manager, this.target, support2);
				break;

			case 0:

				final DocNFCLocation result = (DocNFCLocation) value;
				NFCLocationManager.deliverDocumentLocation(this.manager, this.target, result);
		}
	}
}
