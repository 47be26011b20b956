/*
 * Stand-in for the telemetry service ixdavel.traffic.probe.input.v1.ProbeInput (gRPC), which the
 * app's GrpcProbeSender reaches at TELEMETRY_SERVICE_URL (res/raw/lordetor.properties). Not part of
 * the app. Plaintext on the loopback address; it answers every probe of a PushStreamed stream with
 * PushStreamedResponse{received_timestamp_unix_utc_ms, ok=true}, keeps the stream open until the
 * client half-closes it, and records every probe in memory and in an append-only log file.
 *
 * usage: ProbeServer [port (default 8081)] [log file (default probe-server.log)]
 */
package stubs.probeserver;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.StreamObserver;

import ixdavel.traffic.probe.input.v1.ProbeInputGrpc;
import ixdavel.traffic.probe.input.v1.ProbeService;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProbeServer {

	private final List<ProbeService.Probe> probes = new ArrayList<>();
	private final AtomicInteger openStreams = new AtomicInteger();
	private final Writer log;
	private final Server server;

	/**
	 * Port 0 picks a free port (see getPort()). The log file is appended to, one line per probe:
	 * received time (ms), session id, device id, latitude, longitude, and the probe's bytes in
	 * Base64.
	 */
	public ProbeServer(int port, String logFile) throws IOException {
		this.log = new FileWriter(logFile, true);
		this.server = OkHttpServerBuilder
				.forPort(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), InsecureServerCredentials.create())
				.addService(new ProbeInputService())
				.build();
	}

	public ProbeServer start() throws IOException {
		server.start();
		return this;
	}

	public int getPort() {
		return server.getPort();
	}

	public void stop() throws InterruptedException {
		server.shutdownNow();
		server.awaitTermination(5, TimeUnit.SECONDS);
		synchronized (probes) {
			try {
				log.close();
			} catch (IOException e) {
				System.err.println("ProbeServer: cannot close the log: " + e);
			}
		}
	}

	/** The probes received so far, oldest first. */
	public List<ProbeService.Probe> getProbes() {
		synchronized (probes) {
			return new ArrayList<>(probes);
		}
	}

	public int getProbeCount() {
		synchronized (probes) {
			return probes.size();
		}
	}

	/** The PushStreamed streams that the clients have opened and not yet ended. */
	public int getOpenStreams() {
		return openStreams.get();
	}

	private long record(ProbeService.Probe probe) {
		long now = System.currentTimeMillis();
		synchronized (probes) {
			probes.add(probe);
			try {
				log.write(now + "\t" + probe.getSessionId() + "\t" + probe.getDeviceId() + "\t"
						+ probe.getLatitudeInDegrees() + "\t" + probe.getLongitudeInDegrees() + "\t"
						+ Base64.getEncoder().encodeToString(probe.toByteArray()) + "\n");
				log.flush();
			} catch (IOException e) {
				System.err.println("ProbeServer: cannot write the log: " + e);
			}
		}
		return now;
	}

	private final class ProbeInputService extends ProbeInputGrpc.ProbeInputImplBase {

		@Override
		public void push(ProbeService.PushRequest request, StreamObserver<ProbeService.PushResponse> responseObserver) {
			record(request.getProbe());
			responseObserver.onNext(ProbeService.PushResponse.getDefaultInstance());
			responseObserver.onCompleted();
		}

		@Override
		public StreamObserver<ProbeService.Probe> pushStreamed(StreamObserver<ProbeService.PushStreamedResponse> responseObserver) {
			openStreams.incrementAndGet();
			return new StreamObserver<ProbeService.Probe>() {
				@Override
				public void onNext(ProbeService.Probe probe) {
					long received = record(probe);
					responseObserver.onNext(ProbeService.PushStreamedResponse.newBuilder()
							.setReceivedTimestampUnixUtcMs(received)
							.setOk(true)
							.build());
				}

				@Override
				public void onError(Throwable t) {
					// The client went away (e.g. its channel was shut down); nothing to answer.
					openStreams.decrementAndGet();
				}

				@Override
				public void onCompleted() {
					openStreams.decrementAndGet();
					responseObserver.onCompleted();
				}
			};
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		String logFile = args.length > 1 ? args[1] : "probe-server.log";
		ProbeServer probeServer = new ProbeServer(port, logFile).start();
		System.out.println("ProbeServer listening on 127.0.0.1:" + probeServer.getPort() + ", log " + logFile);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				probeServer.stop();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}));
		probeServer.server.awaitTermination();
	}
}
