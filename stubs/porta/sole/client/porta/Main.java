/*
 * Stand-in della classe principale della porta reale: riporta soltanto
 * l'avvio, con i suoi argomenti e la versione installata.
 */
package sole.client.porta;

import java.util.Arrays;

import sole.client.updater.Configuration;

public class Main {

	public static void main(String[] args) {
		System.out.println("Porta avviata: argomenti=" + Arrays.toString(args) + " versione="
				+ Configuration.load().getVersion());
	}
}
