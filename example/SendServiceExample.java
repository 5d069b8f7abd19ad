/*
 * Runs each SendServiceProxy operation once from the command line and prints what it returns: it
 * starts the channel, sends one message synchronously and then asynchronously, prints the
 * transport state, porta version and Dema config, and finally stops the channel.
 */
import sole.client.ISoleClientResponse;
import sole.client.SendServiceProxy;

/**
 * Esempio di utilizzo della libreria: invia un messaggio alla porta tramite
 * {@link SendServiceProxy}. Argomenti: servizio mittente messaggio
 */
public class SendServiceExample {

	public static void main(String[] args) {
		SendServiceProxy proxy = new SendServiceProxy();
		System.out.println("startSole: " + proxy.startSole());
		// args must hold at least three values, in the order service, sender, message; with fewer,
		// this line throws ArrayIndexOutOfBoundsException.
		print("sendMessageS", proxy.sendMessageS(args[0], args[1], args[2]));
		print("sendMessageA", proxy.sendMessageA(args[0], args[1], args[2]));
		System.out.println("checkTransport: " + proxy.checkTransport());
		System.out.println("getVersionePorta: " + proxy.getVersionePorta());
		System.out.println("getDemaConfig: " + proxy.getDemaConfig());
		proxy.stopSole();
		// Read again after stopSole so the output shows the transport state of the closed channel.
		System.out.println("stopSole: checkTransport=" + proxy.checkTransport());
	}

	private static void print(String call, ISoleClientResponse response) {
		System.out.println(call + ": ok=" + response.isStatusOk() + " errore=" + response.getErrorNumber()
				+ " xml=" + response.getXMLMessage());
	}
}
