/*
 * Declares the gRPC bindings for the ProbeInput service, which has a unary Push call (PushRequest
 * to PushResponse) and a bidirectional PushStreamed call (a stream of Probe messages to a stream
 * of PushStreamedResponse). Method and service descriptors are built lazily, once, and cached in
 * volatile static fields; servers and every client stub share these cached instances. On the
 * server side, bindService wraps an AsyncService in MethodHandlers, which route each incoming call
 * by a numeric method id. On the client side, three stub flavours (blocking, future and async)
 * open calls on a Channel with the same descriptors.
 */
package ixdavel.traffic.probe.input.v1;

import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.GrpcGenerated;

@GrpcGenerated
public final class ProbeInputGrpc {

    /**
     * Prefix of every full method name; generateFullMethodName joins it with "/" so Push becomes
     * "ixdavel.traffic.probe.input.v1.ProbeInput/Push".
     */
    public static final String SERVICE_NAME = "ixdavel.traffic.probe.input.v1.ProbeInput";
    /**
     * Ids given to MethodHandlers so one handler class can tell which service method a call
     * belongs to; they only need to be distinct from each other.
     */
    private static final int METHODID_PUSH = 0;
    private static final int METHODID_PUSH_STREAMED = 1;
    /**
     * Volatile so a descriptor published inside the synchronized block is seen fully built by
     * threads that read it without the lock.
     */
    private static volatile MethodDescriptor<ProbeService.PushRequest, ProbeService.PushResponse> getPushMethod;
    private static volatile MethodDescriptor<ProbeService.Probe, ProbeService.PushStreamedResponse> getPushStreamedMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    private ProbeInputGrpc() {
    }

    public static final ServerServiceDefinition bindService(AsyncService asyncService) {
        // The builder checks that each method's service name matches, that no full method name is
        // registered twice and that every bound method is the same instance as its entry in the
        // service descriptor, so definitions must come from getPushMethod and
        // getPushStreamedMethod.
        return ServerServiceDefinition.builder(getServiceDescriptor())
                .addMethod(getPushMethod(), ServerCalls.asyncUnaryCall(
                        new MethodHandlers<ProbeService.PushRequest, ProbeService.PushResponse>(asyncService, METHODID_PUSH)))
                .addMethod(getPushStreamedMethod(), ServerCalls.asyncBidiStreamingCall(
                        new MethodHandlers<ProbeService.Probe, ProbeService.PushStreamedResponse>(asyncService, METHODID_PUSH_STREAMED)))
                .build();
    }

    /**
     * Double-checked lazy init: the volatile field is read once into a local, so the common path
     * costs one volatile read and takes no lock.
     */
    public static MethodDescriptor<ProbeService.PushRequest, ProbeService.PushResponse> getPushMethod() {
        MethodDescriptor<ProbeService.PushRequest, ProbeService.PushResponse> methodDescriptor = getPushMethod;
        if (methodDescriptor == null) {
            synchronized (ProbeInputGrpc.class) {
                // Re-read under the lock because another thread may have built the descriptor
                // between the first check and acquiring the lock; without it two different
                // instances could escape, which bindService's identity check would reject.
                methodDescriptor = getPushMethod;
                if (methodDescriptor == null) {
                    // The marshallers parse incoming bytes with the parser of the given default
                    // instance and serialize outgoing messages as protobuf.
                    MethodDescriptor<ProbeService.PushRequest, ProbeService.PushResponse> methodDescriptor2 = MethodDescriptor.<ProbeService.PushRequest, ProbeService.PushResponse>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Push"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(ProbeService.PushRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(ProbeService.PushResponse.getDefaultInstance()))
                            .build();
                    // Assigned only after build() finishes, so readers never see a half-configured
                    // descriptor.
                    getPushMethod = methodDescriptor2;
                    methodDescriptor = methodDescriptor2;
                }
            }
        }
        return methodDescriptor;
    }

    /**
     * Same lazy, locked, cache-once pattern as getPushMethod, but typed as BIDI_STREAMING so both
     * sides may send any number of messages.
     */
    public static MethodDescriptor<ProbeService.Probe, ProbeService.PushStreamedResponse> getPushStreamedMethod() {
        MethodDescriptor<ProbeService.Probe, ProbeService.PushStreamedResponse> methodDescriptor = getPushStreamedMethod;
        if (methodDescriptor == null) {
            synchronized (ProbeInputGrpc.class) {
                methodDescriptor = getPushStreamedMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor<ProbeService.Probe, ProbeService.PushStreamedResponse> methodDescriptor2 = MethodDescriptor.<ProbeService.Probe, ProbeService.PushStreamedResponse>newBuilder()
                            .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "PushStreamed"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(ProbeService.Probe.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(ProbeService.PushStreamedResponse.getDefaultInstance()))
                            .build();
                    getPushStreamedMethod = methodDescriptor2;
                    methodDescriptor = methodDescriptor2;
                }
            }
        }
        return methodDescriptor;
    }

    /**
     * The service descriptor lists the two cached method descriptors; nesting their getters inside
     * this lock is fine because Java monitors are reentrant on the same class object.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor serviceDescriptor2 = serviceDescriptor;
        if (serviceDescriptor2 == null) {
            synchronized (ProbeInputGrpc.class) {
                serviceDescriptor2 = serviceDescriptor;
                if (serviceDescriptor2 == null) {
                    serviceDescriptor2 = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .addMethod(getPushMethod())
                            .addMethod(getPushStreamedMethod())
                            .build();
                    serviceDescriptor = serviceDescriptor2;
                }
            }
        }
        return serviceDescriptor2;
    }

    /**
     * The factory lets the base stub create the first instance with default CallOptions and lets
     * withDeadline-style calls copy it with new options through build.
     */
    public static ProbeInputBlockingStub newBlockingStub(Channel channel) {
        return AbstractBlockingStub.newStub(new AbstractStub.StubFactory<ProbeInputBlockingStub>() {
            @Override
            public ProbeInputBlockingStub newStub(Channel channel, CallOptions callOptions) {
                return new ProbeInputBlockingStub(channel, callOptions);
            }
        }, channel);
    }

    public static ProbeInputFutureStub newFutureStub(Channel channel) {
        return AbstractFutureStub.newStub(new AbstractStub.StubFactory<ProbeInputFutureStub>() {
            @Override
            public ProbeInputFutureStub newStub(Channel channel, CallOptions callOptions) {
                return new ProbeInputFutureStub(channel, callOptions);
            }
        }, channel);
    }

    public static ProbeInputStub newStub(Channel channel) {
        return AbstractAsyncStub.newStub(new AbstractStub.StubFactory<ProbeInputStub>() {
            @Override
            public ProbeInputStub newStub(Channel channel, CallOptions callOptions) {
                return new ProbeInputStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Both defaults answer with an UNIMPLEMENTED status, so an implementation only overrides the
     * calls it supports and clients get a clear error for the rest.
     */
    public interface AsyncService {
        default void push(ProbeService.PushRequest pushRequest, StreamObserver<ProbeService.PushResponse> streamObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(ProbeInputGrpc.getPushMethod(), streamObserver);
        }

        /**
         * The returned observer discards whatever Probe messages the client keeps sending after
         * the error.
         */
        default StreamObserver<ProbeService.Probe> pushStreamed(StreamObserver<ProbeService.PushStreamedResponse> streamObserver) {
            return ServerCalls.asyncUnimplementedStreamingCall(ProbeInputGrpc.getPushStreamedMethod(), streamObserver);
        }
    }

    /**
     * bindService is final so a subclass only supplies push and pushStreamed, and binding always
     * goes through the shared descriptors.
     */
    public static abstract class ProbeInputImplBase implements BindableService, AsyncService {
        @Override
        public final ServerServiceDefinition bindService() {
            return ProbeInputGrpc.bindService(this);
        }
    }

    /**
     * One class implements every call-shape interface so ServerCalls can adapt it to either unary
     * or streaming handling; the two invoke overloads cover all four shapes.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        private final int methodId;
        private final AsyncService serviceImpl;

        MethodHandlers(AsyncService asyncService, int i) {
            this.serviceImpl = asyncService;
            this.methodId = i;
        }

        /**
         * Reached for unary calls (and would be for server streaming); the request has already
         * been parsed by the Push request marshaller, which makes the casts hold.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req req, StreamObserver<Resp> streamObserver) {
            // Only the Push id is valid here; any other id throws AssertionError instead of
            // dispatching to the wrong method.
            if (this.methodId != METHODID_PUSH) {
                throw new AssertionError();
            }
            this.serviceImpl.push((ProbeService.PushRequest) req, (StreamObserver<ProbeService.PushResponse>) streamObserver);
        }

        /**
         * Shared by the client-streaming and bidi interfaces; gRPC calls it once per call and
         * feeds each incoming Probe to the returned observer.
         */
        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(StreamObserver<Resp> streamObserver) {
            if (this.methodId != METHODID_PUSH_STREAMED) {
                throw new AssertionError();
            }
            // The service's observer receives requests; the cast back to Req holds because
            // bindService pairs this id only with the Probe-typed descriptor.
            return (StreamObserver<Req>) this.serviceImpl.pushStreamed((StreamObserver<ProbeService.PushStreamedResponse>) streamObserver);
        }
    }

    /**
     * Only the unary push is exposed, since a bidi call cannot be expressed as a single blocking
     * request and reply.
     */
    public static final class ProbeInputBlockingStub extends AbstractBlockingStub<ProbeInputBlockingStub> {
        @Override
        public ProbeInputBlockingStub build(Channel channel, CallOptions callOptions) {
            return new ProbeInputBlockingStub(channel, callOptions);
        }

        /**
         * Blocks the calling thread until the response arrives; a non-OK status is thrown as a
         * StatusRuntimeException.
         */
        public ProbeService.PushResponse push(ProbeService.PushRequest pushRequest) {
            return ClientCalls.blockingUnaryCall(getChannel(), ProbeInputGrpc.getPushMethod(), getCallOptions(), pushRequest);
        }

        private ProbeInputBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }

    public static final class ProbeInputFutureStub extends AbstractFutureStub<ProbeInputFutureStub> {
        @Override
        public ProbeInputFutureStub build(Channel channel, CallOptions callOptions) {
            return new ProbeInputFutureStub(channel, callOptions);
        }

        /**
         * The call starts right away; cancelling the returned future cancels the underlying RPC.
         */
        public ListenableFuture<ProbeService.PushResponse> push(ProbeService.PushRequest pushRequest) {
            return ClientCalls.futureUnaryCall(getChannel().newCall(ProbeInputGrpc.getPushMethod(), getCallOptions()), pushRequest);
        }

        private ProbeInputFutureStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }

    public static final class ProbeInputStub extends AbstractAsyncStub<ProbeInputStub> {
        @Override
        public ProbeInputStub build(Channel channel, CallOptions callOptions) {
            return new ProbeInputStub(channel, callOptions);
        }

        /**
         * Returns at once; the single response or the error is delivered later to the supplied
         * observer.
         */
        public void push(ProbeService.PushRequest pushRequest, StreamObserver<ProbeService.PushResponse> streamObserver) {
            ClientCalls.asyncUnaryCall(getChannel().newCall(ProbeInputGrpc.getPushMethod(), getCallOptions()), pushRequest, streamObserver);
        }

        /**
         * The returned observer sends Probe messages: call onNext for each and onCompleted to
         * half-close, while server replies arrive on the observer passed in.
         */
        public StreamObserver<ProbeService.Probe> pushStreamed(StreamObserver<ProbeService.PushStreamedResponse> streamObserver) {
            return ClientCalls.asyncBidiStreamingCall(getChannel().newCall(ProbeInputGrpc.getPushStreamedMethod(), getCallOptions()), streamObserver);
        }

        /**
         * Private so stubs are only made through newStub or build, which keep channel and options
         * paired.
         */
        private ProbeInputStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }
}
